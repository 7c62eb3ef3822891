/*
 * Plays two looping raw audio tracks at once with MediaPlayer and makes one of them audible by
 * volume alone, routing it to the left and/or right channel. startTesting raises the music stream
 * to maximum, prepares both players and starts them together. The speaker and bass setters only
 * record flags while stopped, and change player volumes while playing. stopTesting resets the
 * flags and releases both players, so the next start builds a new pair.
 */
package water.eject.speaker.cleaner.features.test.data

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import water.eject.speaker.cleaner.R

class DefaultStereoAudioService(private val context: Context) : StereoAudioService {

    /**
     * Both players run for the whole session; the mode is chosen only by which one has non-zero
     * volume, so the two tracks stay in step when switching.
     */
    private var normalPlayer: MediaPlayer? = null
    private var bassPlayer: MediaPlayer? = null

    private var isPlaying: Boolean = false
    /**
     * Top maps to the left channel and bottom to the right; values set while stopped carry into
     * the next startTesting.
     */
    private var isTopSpeakerEnabled: Boolean = true
    private var isBottomSpeakerEnabled: Boolean = true
    private var isBassMode: Boolean = false

    override fun startTesting() {
        // A repeated call while playing returns here, so a second pair of players is never
        // created.
        if (isPlaying) return

        setVolumeToMax()

        var normalFd: AssetFileDescriptor? = null
        var bassFd: AssetFileDescriptor? = null

        try {
            // Initialize Normal Player
            normalFd = context.resources.openRawResourceFd(R.raw.stereo_simple)
            normalPlayer = MediaPlayer().apply {
                setDataSource(normalFd.fileDescriptor, normalFd.startOffset, normalFd.length)
                isLooping = true
                // prepare() is synchronous, so a bad resource throws straight into the catch
                // below.
                prepare()
            }

            // Initialize Bass Player
            bassFd = context.resources.openRawResourceFd(R.raw.stereo_bass)
            bassPlayer = MediaPlayer().apply {
                setDataSource(bassFd.fileDescriptor, bassFd.startOffset, bassFd.length)
                isLooping = true
                prepare()
            }

            // Example: top enabled and bottom disabled gives (1.0, 0.0), so only the left channel
            // sounds.
            val leftVol = if (isTopSpeakerEnabled) 1.0f else 0.0f
            val rightVol = if (isBottomSpeakerEnabled) 1.0f else 0.0f

            // Set initial state (Normal mode active, Bass mode silent)
            normalPlayer?.setVolume(leftVol, rightVol)
            // Playback always begins in normal mode, so a bass mode chosen while stopped is cleared.
            bassPlayer?.setVolume(0.0f, 0.0f)
            isBassMode = false

            normalPlayer?.start()
            bassPlayer?.start()

            isPlaying = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Frees whichever player was already built, for example the normal one when the bass
            // resource fails; isPlaying stays false.
            release()
        } finally {
            // Ensure file descriptors are closed after setData
            normalFd?.close()
            // Runs on success and failure alike, closing only the descriptors that were opened.
            bassFd?.close()
        }
    }

    override fun stopTesting() {
        if (!isPlaying) return

        // Flags are reset before stopping, so the next start plays normal mode on both speakers.
        isPlaying = false
        isBassMode = false
        isTopSpeakerEnabled = true
        isBottomSpeakerEnabled = true

        try {
            normalPlayer?.apply {
                stop()
                reset()
            }
            bassPlayer?.apply {
                stop()
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if stop() throws, so both players are always freed.
            release()
        }
    }

    override fun setTopSpeakerEnabled(enabled: Boolean) {
        isTopSpeakerEnabled = enabled
        updateSpeakerVolumes()
    }

    override fun setBottomSpeakerEnabled(enabled: Boolean) {
        isBottomSpeakerEnabled = enabled
        updateSpeakerVolumes()
    }

    override fun setBassMode(enabled: Boolean) {
        isBassMode = enabled
        updateTrackVolumes()
    }

    /**
     * Changes only the audible track; the silent one keeps volume 0.
     */
    private fun updateSpeakerVolumes() {
        if (!isPlaying) return

        val leftVol = if (isTopSpeakerEnabled) 1.0f else 0.0f
        val rightVol = if (isBottomSpeakerEnabled) 1.0f else 0.0f

        if (isBassMode) {
            bassPlayer?.setVolume(leftVol, rightVol)
        } else {
            normalPlayer?.setVolume(leftVol, rightVol)
        }
    }

    private fun updateTrackVolumes() {
        if (!isPlaying) return

        val leftVol = if (isTopSpeakerEnabled) 1.0f else 0.0f
        val rightVol = if (isBottomSpeakerEnabled) 1.0f else 0.0f

        // Example: bass on, top off, bottom on gives bass (0, 1) and normal (0, 0).
        if (isBassMode) {
            bassPlayer?.setVolume(leftVol, rightVol)
            normalPlayer?.setVolume(0f, 0f)
        } else {
            normalPlayer?.setVolume(leftVol, rightVol)
            bassPlayer?.setVolume(0f, 0f)
        }
    }

    override fun release() {
        normalPlayer?.release()
        bassPlayer?.release()
        // Nulling the fields makes a second call do nothing.
        normalPlayer = null
        bassPlayer = null
    }

    private fun setVolumeToMax() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Flag 0 shows no system volume UI; the raised system volume is not restored by
        // stopTesting.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
    }
}
