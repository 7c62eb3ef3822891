/*
 * Plays a steady tone as 16-bit mono PCM at 44100 Hz through a streaming AudioTrack, at a
 * frequency clamped to 20–20000 Hz. start builds and plays the track, then launches a ToneWriter
 * on the IO scope, handing it this player and the minimum buffer size. stop cancels that job and
 * releases the track, and start always calls stop first. A failure while building or starting is
 * cleaned up with stop and rethrown as ToneException.
 */
package app.audio2

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack

import app.items.ToneWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TonePlayer {
    var track: AudioTrack? = null
    var job: Job? = null
    /**
     * Volatile because start writes it on the caller's thread while the player is shared with the
     * writer coroutine on an IO thread.
     */
    @Volatile var frequency = 20f
    // AudioTrack.write blocks until the track takes the buffer, so the writer runs off the main thread.
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Requires both a held track and a live job, so a writer job that has finished or failed reads
     * as not playing even before stop releases the track.
     */
    fun isPlaying(): Boolean = track != null && job?.isActive == true

    /**
     * Reuses the last clamped frequency, or 20 Hz if none was set yet.
     */
    fun start(): Unit? = start(frequency)

    @Throws(ToneException::class)
    fun start(hz: Float): Unit? {
        // Any earlier tone is stopped first, even one whose writing job has ended, so its job and
        // track are released before this call replaces them.
        stop()
        // For example, 15 becomes 20 and 25000 becomes 20000, and the clamped value is what
        // start() later reuses.
        frequency = hz.coerceIn(20f, 20000f)
        try {
            val sampleRate = 44100
            // The same byte count sizes the track buffer and is passed to ToneWriter. An error
            // value from this call makes setBufferSizeInBytes throw, which the catch below turns
            // into ToneException.
            val bufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            )
            track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build(),
                )
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            track?.play()
            job = scope.launch(block = ToneWriter(this, bufferSize))
        } catch (e: Exception) {
            // Releases whatever was created before the failure, so a failed start leaves no track
            // or job behind.
            stop()
            throw ToneException("Failed to start tone: ${e.message}", e)
        }
        return Unit
    }

    fun stop() {
        job?.cancel()
        job = null
        track?.let {
            try {
                // stop() is only called on a track that reached the initialized state.
                if (it.state == AudioTrack.STATE_INITIALIZED) it.stop()
                it.release()
            } catch (e: IllegalStateException) {
                // ignored
            }
        }
        // Cleared even when stop or release threw, so the next start builds a fresh track.
        track = null
    }
}

class ToneException(message: String, cause: Throwable?) : Exception(message, cause)
