// Stand-in for AndroidX Media3's player interface and media item (Media3 is not served here). It
// keeps the player's settings and state; nothing is decoded.
package androidx.media3.common

import android.net.Uri

class MediaItem private constructor(val uri: Uri) {
    companion object {
        @JvmStatic
        fun fromUri(uri: Uri): MediaItem = MediaItem(uri)
    }
}

interface Player {
    var repeatMode: Int
    var volume: Float
    var playWhenReady: Boolean
    val isPlaying: Boolean

    fun setMediaItem(mediaItem: MediaItem)
    fun prepare()
    fun play()
    fun pause()
    fun release()

    companion object {
        const val REPEAT_MODE_OFF = 0
        const val REPEAT_MODE_ONE = 1
    }
}
