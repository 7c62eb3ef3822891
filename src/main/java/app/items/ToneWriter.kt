/*
 * Generates 16-bit PCM sine buffers on a coroutine and writes them to the player's track in a
 * loop.
 */
package app.items

import app.audio2.TonePlayer
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * The tone player's writer: fills its track with a 16-bit mono sine, one buffer of bufferSize bytes
 * at a time, until the job is cancelled or the track is gone. The frequency is read for every
 * buffer, so a change applies while the tone plays; the phase carries over so the wave stays whole.
 */
class ToneWriter(private val player: TonePlayer, private val bufferSize: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Rounds down to whole 16-bit samples: a bufferSize of 4097 gives 4096 bytes, 2048
        // samples, about 46 ms at 44100 Hz.
        val bytes = ByteArray(bufferSize / 2 * 2)
        var phase = 0.0
        // Cancellation is seen only between buffers, after the write in progress returns.
        while (scope.isActive) {
            val track = player.track ?: return
            val step = 2 * PI * player.frequency / SAMPLE_RATE
            for (i in 0 until bytes.size / 2) {
                val sample = (sin(phase) * Short.MAX_VALUE).toInt()
                // Low byte first, so each sample is little-endian.
                bytes[2 * i] = sample.toByte()
                bytes[2 * i + 1] = (sample shr 8).toByte()
                // Wrapping at 2π keeps the phase small; at 440 Hz each step is about 0.0627 rad.
                phase = (phase + step) % (2 * PI)
            }
            track.write(bytes, 0, bytes.size)
        }
    }

    private companion object {
        const val SAMPLE_RATE = 44100
    }
}
