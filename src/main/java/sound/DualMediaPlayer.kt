/*
 * Drives two MediaPlayer instances as a pair, with only one audible at a time. The swapped flag
 * picks which one that is, and leftEnabled and rightEnabled set each channel to full or zero
 * volume. stop clears all four flags and tears both players down. release frees and forgets both
 * players.
 */
package sound

import android.content.Context
import android.media.MediaPlayer

class DualMediaPlayer(val context: Context) {

    var primaryPlayer: MediaPlayer? = null
    var secondaryPlayer: MediaPlayer? = null

    var playing = false
    var swapped = false

    var leftEnabled: Boolean = true
    var rightEnabled: Boolean = true



    fun stop() {
        // When playing is false, stop returns at once, leaving the flags and players as they are.
        if (!playing) return
        playing = false
        leftEnabled = true
        rightEnabled = true
        swapped = false

        try {
            primaryPlayer?.apply {
                stop()
                reset()
            }
            secondaryPlayer?.apply {
                stop()
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when stop or reset throws, so both players are still released.
            release()
        }
    }

    // Only the active player is audible; the other one is muted.
    fun applyVolumes() {
        // Returns only when nothing is playing and both players are null; a single missing player
        // is skipped by the null-safe calls.
        if (!playing && primaryPlayer == null && secondaryPlayer == null) return

        // For example, leftEnabled true and rightEnabled false give (1f, 0f), which plays only the
        // left channel.
        val leftVolume = if (leftEnabled) 1f else 0f
        val rightVolume = if (rightEnabled) 1f else 0f

        if (swapped) {
            secondaryPlayer?.setVolume(leftVolume, rightVolume)
            primaryPlayer?.setVolume(0f, 0f)
        } else {
            primaryPlayer?.setVolume(leftVolume, rightVolume)
            secondaryPlayer?.setVolume(0f, 0f)
        }
    }

    fun release() {
        primaryPlayer?.release()
        secondaryPlayer?.release()
        primaryPlayer = null
        secondaryPlayer = null
    }
}
