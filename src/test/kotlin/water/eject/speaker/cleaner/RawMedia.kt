/*
 * Gives Robolectric's MediaPlayer the real length of each WAV raw resource, by reading the byte
 * rate from the file's header. Each length is registered under two addresses: the resource URI,
 * and a "raw:" name that file descriptors are mapped to by their start offset.
 */
package water.eject.speaker.cleaner

import android.content.Context
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host's part that Robolectric lacks: a phone's decoder tells MediaPlayer how long each raw sound is.
 * Each WAV in res/raw is given its real length, read from its own header.
 */
object RawMedia {
    fun install(context: Context) {
        val byOffset = R.raw::class.java.fields.mapNotNull { field ->
            val id = field.getInt(null)
            // Resources that cannot be opened as a file descriptor are skipped, and so are those
            // without a RIFF header two lines below.
            val afd = runCatching { context.resources.openRawResourceFd(id) }.getOrNull() ?: return@mapNotNull null
            val header = context.resources.openRawResource(id).use { it.readNBytes(44) }
            if (String(header, 0, 4) != "RIFF") return@mapNotNull null
            // Reads the 4-byte little-endian byte rate at offset 28 of the canonical WAV header.
            // For example, bytes 0x44 0xAC 0 0 give 44100.
            val byteRate = (0..3).sumOf { (header[28 + it].toInt() and 0xff) shl (8 * it) }
            // Treats everything after the 44-byte header as sound. For example, 176444 bytes at
            // 88200 bytes per second gives (176400 × 1000) / 88200 = 2000 ms.
            val lengthMs = ((afd.length - 44) * 1000 / byteRate).toInt()
            // MediaPlayer.create(context, id) opens its sound by this address under Robolectric.
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://${context.packageName}/$id"), ShadowMediaPlayer.MediaInfo(lengthMs, 0)
            )
            afd.startOffset to (field.name to lengthMs)
        }.toMap()
        // A descriptor opened at a known offset gets the name "raw:<field>", so the lengths
        // registered below match it. Any other descriptor keeps the "fd@offset" form.
        DataSource.setFileDescriptorTransform { fd, offset -> byOffset[offset]?.first?.let { "raw:$it" } ?: "$fd@$offset" }
        byOffset.values.forEach { (name, lengthMs) ->
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("raw:$name"), ShadowMediaPlayer.MediaInfo(lengthMs, 0))
        }
    }
}
