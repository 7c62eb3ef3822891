// Stand-in for AndroidX Media3's ExoPlayer (Media3 is not served here): a player that keeps its
// media item, settings and play state and decodes nothing.
package androidx.media3.exoplayer

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player

class ExoPlayer private constructor() : Player {
    var mediaItem: MediaItem? = null
        private set
    private var prepared = false
    private var released = false
    override var repeatMode = Player.REPEAT_MODE_OFF
    override var volume = 1f
    override var playWhenReady = false
    override val isPlaying: Boolean get() = prepared && !released && playWhenReady && mediaItem != null

    override fun setMediaItem(mediaItem: MediaItem) {
        this.mediaItem = mediaItem
    }

    override fun prepare() {
        prepared = true
    }

    override fun play() {
        playWhenReady = true
    }

    override fun pause() {
        playWhenReady = false
    }

    override fun release() {
        released = true
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build(): ExoPlayer = ExoPlayer()
    }
}
