/*
 * Wraps one MediaPlayer behind AudioPlayer. init releases any earlier player, creates one for a
 * raw sound resource and raises the music stream to its maximum volume. The listeners, playback
 * calls and progress queries then act on that player. Before init, or when MediaPlayer.create
 * returns null, every call does nothing and progress reads as zero. Listeners attach only to the
 * player that exists when they are set, so they must be set after init.
 */
package water.eject.speaker.cleaner.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.annotation.RawRes
import water.eject.speaker.cleaner.core.util.AudioPlayer

class DefaultAudioPlayer(private val context: Context) : AudioPlayer {

    private var mediaPlayer: MediaPlayer? = null

    override fun setOnPreparedListener(callback: () -> Unit): AudioPlayer = apply {
        mediaPlayer?.setOnPreparedListener { callback.invoke() }
    }

    override fun setOnCompletionListener(callback: () -> Unit): AudioPlayer = apply {
        mediaPlayer?.setOnCompletionListener { callback.invoke() }
    }

    override fun init(@RawRes soundTrack: Int): AudioPlayer = apply {
        // The player of the previous track is released before the new one replaces it.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, soundTrack)
        setVolumeOnMax()
    }

    override fun getCurrentProgressInPercents(): Int {
        val player = mediaPlayer ?: return ZERO
        // Integer math, for example 1500 ms of 6000 ms gives 150000 / 6000 = 25. A zero duration
        // throws ArithmeticException, which runCatching turns into 0.
        return runCatching { (MAX_PERCENTS * player.currentPosition) / player.duration }.getOrNull() ?: ZERO
    }

    /**
     * Truncates to whole seconds, so 2999 ms gives 2.
     */
    override fun getCurrentPositionInSeconds(): Int = (mediaPlayer?.currentPosition ?: ZERO) / 1000

    override fun start(): AudioPlayer = apply { mediaPlayer?.start() }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun stop(): AudioPlayer = apply { mediaPlayer?.stop() }

    override fun reset() {
        mediaPlayer?.reset()
    }

    private fun setVolumeOnMax() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            0
        )
    }
}
