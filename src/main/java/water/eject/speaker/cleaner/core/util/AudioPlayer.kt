/*
 * Declares the playback contract for raw sound resources, with progress reported as a whole
 * percentage and position as whole seconds.
 */
package water.eject.speaker.cleaner.core.util

import androidx.annotation.RawRes

/**
 * Plays one raw sound at a time; the setters return the player so calls can be chained.
 */
interface AudioPlayer {
    fun init(@RawRes soundTrack: Int): AudioPlayer
    fun setOnPreparedListener(callback: () -> Unit): AudioPlayer
    fun setOnCompletionListener(callback: () -> Unit): AudioPlayer
    fun start(): AudioPlayer
    fun pause()
    fun stop(): AudioPlayer
    fun reset()
    fun getCurrentProgressInPercents(): Int
    fun getCurrentPositionInSeconds(): Int
}
