package components

import a3.k_2
import a3.q_2
import a3.u_2
import c3.f_2
import c3.g_2
import f2.e1_2
import f2.y0_2
import java.util.ArrayList
import kotlin.collections.y_2
import theme.AppColors
import waves.WaveLayer

class WaveCanvasDrawer(val amplitude: Float, val active: Boolean, val phase: y0_2) : Function1<c3.d_2, Unit> {
    override fun invoke(drawScope: c3.d_2) {
        // The size arrives packed as one Long: width in the high 32 bits, height in the low 32
        // bits.
        val width = Float.fromBits((drawScope.d() shr 32).toInt())
        val height = Float.fromBits((drawScope.d() and 0xFFFFFFFFL).toInt())
        val centerY = height / 2.0f
        // Any amplitude below 1 counts as idle, even while active.
        if (amplitude < 1.0f || !active) {
            // Idle state: a flat line across the middle
            val path = k_2.a()
            path.a.moveTo(0.0f, centerY)
            path.e(width, centerY)
            c3.d_2.k(drawScope, path, q_2.c(4284790262L), g_2(5.0f, 0.0f, 1, 0, 26), 52)
            return
        }
        val accent = AppColors.accent
        // Back layers are drawn first and are slightly smaller. For example, amplitude 30 gives
        // 28, 27, about 25.7, 24 and 20, then the full 30 on top.
        val layers = y_2.h(
            WaveLayer(amplitude - amplitude / 15.0f, 490.0f, u_2.b(accent, 0.3f)),
            WaveLayer(amplitude - amplitude / 10.0f, 410.0f, u_2.b(accent, 0.4f)),
            WaveLayer(amplitude - amplitude / 7.0f, 510.0f, u_2.b(accent, 0.5f)),
            WaveLayer(amplitude - amplitude / 5.0f, 710.0f, u_2.b(accent, 0.6f)),
            WaveLayer(amplitude - amplitude / 3.0f, 1010.0f, u_2.b(accent, 0.8f)),
            WaveLayer(amplitude, 0.0f, accent)
        ) as List<WaveLayer>
        for (layer in layers) {
            val layerAmplitude = layer.amplitude
            // Written as a negated comparison so NaN is skipped as well as zero and negative
            // values.
            if (!(layerAmplitude > 0.0f)) {
                continue
            } else {
                val phaseShift = Math.abs((phase as e1_2).h())
                val color = layer.color
                val offset = layer.offset
                // Above 0.5 the amplitude is log-compressed: 100 gives 10 and 1000 gives 20.
                // Values below 10 give a negative result; for example, 1 gives -10.
                val scaled = if (layerAmplitude <= 0.5f) layerAmplitude else (Math.log10((layerAmplitude / 100.0f).toDouble()).toFloat() + 1.0f) * 10.0f
                // The angle wraps every 3000 units of amplitude.
                val angle = (layerAmplitude % 3000.0f / 3000.0f * 2 * 3.1415927f).toDouble()
                // The frequency stays between 0.6 and 1.0 times scaled.
                val frequency = (Math.sin(angle).toFloat() * 0.2f + 0.8f) * scaled
                // There are never fewer than 100 segments, so the point list is never empty and
                // index 0 below is always valid.
                val segments = maxOf((100 * frequency).toInt(), 100)
                val halfHeight = height * 0.5f
                // The wave height ranges from 0.4 to 1.0 of half the height.
                val waveHeight = (Math.sin(angle).toFloat() * 0.3f + 0.7f) * halfHeight
                val lift = 0.1f * waveHeight
                val arrayList = ArrayList<z2.a_2>()
                if (segments >= 0) {
                    var index = 0
                    while (true) {
                        val x = index.toFloat() / segments * width
                        val progress = x / width
                        // The envelope is 0 at both edges, which pins every layer to centerY at x
                        // = 0 and x = width.
                        val envelope = Math.sin((progress * 3.1415927f).toDouble()).toFloat()
                        val y = centerY - lift * envelope - (Math.sin(
                            (offset * 3.1415927f + progress * (frequency * 6.283185307179586).toFloat() + phaseShift).toDouble()
                        ).toFloat() + 1.0f) * (waveHeight * envelope * 0.7f) / 2.0f
                        // Packed offset: x in the high 32 bits, y in the low 32 bits
                        val packed = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
                        arrayList.add(z2.a_2(packed))
                        if (index == segments) {
                            break
                        } else {
                            index++
                        }
                    }
                }
                val fillPath = k_2.a()
                val androidPath = fillPath.a
                androidPath.moveTo(
                    Float.fromBits((arrayList[0].a shr 32).toInt()),
                    Float.fromBits((arrayList[0].a and 0xFFFFFFFFL).toInt())
                )
                val size = arrayList.size
                var i3 = 1
                while (i3 < size) {
                    fillPath.e(
                        Float.fromBits((arrayList[i3].a shr 32).toInt()),
                        Float.fromBits((arrayList[i3].a and 0xFFFFFFFFL).toInt())
                    )
                    i3++
                }
                // Close the shape back along the mirrored lower edge
                for (i4 in arrayList.size - 1 downTo 0) {
                    fillPath.e(
                        Float.fromBits((arrayList[i4].a shr 32).toInt()),
                        centerY - (Float.fromBits((arrayList[i4].a and 0xFFFFFFFFL).toInt()) - centerY)
                    )
                }
                androidPath.close()
                // The fill uses 0.3 of the layer colour's own alpha. The strokes below use the
                // full colour.
                c3.d_2.k(drawScope, fillPath, u_2.b(color, u_2.d(color) * 0.3f), f_2.b, 52)
                val strokePath = k_2.a()
                strokePath.a.moveTo(
                    Float.fromBits((arrayList[0].a shr 32).toInt()),
                    Float.fromBits((arrayList[0].a and 0xFFFFFFFFL).toInt())
                )
                val size3 = arrayList.size
                for (i5 in 1 until size3) {
                    strokePath.e(
                        Float.fromBits((arrayList[i5].a shr 32).toInt()),
                        Float.fromBits((arrayList[i5].a and 0xFFFFFFFFL).toInt())
                    )
                }
                c3.d_2.k(drawScope, strokePath, color, g_2(0.0f, 0.0f, 1, 0, 26), 52)
                val mirrorPath = k_2.a()
                val size4 = arrayList.size
                for (i6 in 0 until size4) {
                    val intBitsToFloat2 = Float.fromBits((arrayList[i6].a shr 32).toInt())
                    val f8 = centerY - (Float.fromBits((arrayList[i6].a and 0xFFFFFFFFL).toInt()) - centerY)
                    if (i6 == 0) {
                        mirrorPath.a.moveTo(intBitsToFloat2, f8)
                    } else {
                        mirrorPath.e(intBitsToFloat2, f8)
                    }
                }
                c3.d_2.k(drawScope, mirrorPath, color, g_2(0.0f, 0.0f, 1, 0, 26), 52)
            }
        }
    }
}
