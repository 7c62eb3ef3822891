/*
 * Draws the tone wave on a Compose canvas from a frequency value, an active flag and a shared
 * phase state. When idle it strokes one flat line through the middle. Otherwise it builds six
 * layers of growing amplitude and opacity, and for each one samples a wave above the centre, fills
 * the band between it and its mirror image below, and strokes both edges. The phase is only read
 * here, so the wave moves only when the animator advances it and the canvas redraws.
 */
package components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import java.util.ArrayList
import water.eject.speaker.cleaner.core.theme.AccentColor

/** One drawn wave: its amplitude, its offset along the wave in half turns, and its colour. */
data class WaveLayer(val amplitude: Float, val offset: Float, val color: Color)

/**
 * Used as the canvas draw lambda: amplitude receives the tone frequency, and phase is read on
 * every draw.
 */
class WaveCanvasDrawer(val amplitude: Float, val active: Boolean, val phase: MutableFloatState) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        val width = drawScope.size.width
        val height = drawScope.size.height
        val centerY = height / 2.0f
        // Values below 1 and the inactive state both draw the flat line instead of layers.
        if (amplitude < 1.0f || !active) {
            // Idle state: a flat line across the middle
            val path = Path()
            path.moveTo(0.0f, centerY)
            path.lineTo(width, centerY)
            drawScope.drawPath(path, Color(0xFF64B5F6), style = Stroke(width = 5.0f, cap = StrokeCap.Round))
            return
        }
        val accent = AccentColor
        // Layers are drawn in list order, so the full-amplitude, fully opaque wave ends up on top
        // of the fainter ones.
        val layers = listOf(
            WaveLayer(amplitude - amplitude / 15.0f, 490.0f, accent.copy(alpha = 0.3f)),
            WaveLayer(amplitude - amplitude / 10.0f, 410.0f, accent.copy(alpha = 0.4f)),
            WaveLayer(amplitude - amplitude / 7.0f, 510.0f, accent.copy(alpha = 0.5f)),
            WaveLayer(amplitude - amplitude / 5.0f, 710.0f, accent.copy(alpha = 0.6f)),
            WaveLayer(amplitude - amplitude / 3.0f, 1010.0f, accent.copy(alpha = 0.8f)),
            WaveLayer(amplitude, 0.0f, accent)
        )
        for (layer in layers) {
            val layerAmplitude = layer.amplitude
            if (!(layerAmplitude > 0.0f)) {
                continue
            } else {
                val phaseShift = Math.abs(phase.floatValue)
                val color = layer.color
                val offset = layer.offset
                // Amplitudes above 0.5 are compressed logarithmically; for example, 1000 gives
                // (log10(10) + 1) * 10 = 20.
                val scaled = if (layerAmplitude <= 0.5f) layerAmplitude else (Math.log10((layerAmplitude / 100.0f).toDouble()).toFloat() + 1.0f) * 10.0f
                // The amplitude's place within each band of 3000 sets an angle. For 1000 this is
                // 2π/3, whose sine is about 0.866, giving about 19.5 cycles and a wave height of
                // about 0.96 of half the canvas.
                val angle = (layerAmplitude % 3000.0f / 3000.0f * 2 * Math.PI.toFloat()).toDouble()
                val frequency = (Math.sin(angle).toFloat() * 0.2f + 0.8f) * scaled
                // The count is about 100 per cycle, with at least 100 in all, so 19.5 cycles gives
                // 1946 segments and 1947 points.
                val segments = maxOf((100 * frequency).toInt(), 100)
                val halfHeight = height * 0.5f
                val waveHeight = (Math.sin(angle).toFloat() * 0.3f + 0.7f) * halfHeight
                val lift = 0.1f * waveHeight
                val points = ArrayList<Offset>()
                if (segments >= 0) {
                    var index = 0
                    while (true) {
                        val x = index.toFloat() / segments * width
                        val progress = x / width
                        // The sine envelope is zero at both edges and one in the middle, so each
                        // wave narrows to the centre line at the sides.
                        val envelope = Math.sin((progress * Math.PI.toFloat()).toDouble()).toFloat()
                        // The wave term runs from 0 to 2, so each point sits above the centre by
                        // the lift plus up to 0.7 of the wave height, both scaled by the envelope.
                        val y = centerY - lift * envelope - (Math.sin(
                            (offset * Math.PI.toFloat() + progress * (frequency * 2 * Math.PI).toFloat() + phaseShift).toDouble()
                        ).toFloat() + 1.0f) * (waveHeight * envelope * 0.7f) / 2.0f
                        points.add(Offset(x, y))
                        if (index == segments) {
                            break
                        } else {
                            index++
                        }
                    }
                }
                val fillPath = Path()
                fillPath.moveTo(points[0].x, points[0].y)
                var pointIndex = 1
                while (pointIndex < points.size) {
                    fillPath.lineTo(points[pointIndex].x, points[pointIndex].y)
                    pointIndex++
                }
                // Close the shape back along the mirrored lower edge
                for (i in points.size - 1 downTo 0) {
                    // Walking right to left, the outline closes without crossing itself.
                    fillPath.lineTo(points[i].x, centerY - (points[i].y - centerY))
                }
                fillPath.close()
                drawScope.drawPath(fillPath, color.copy(alpha = color.alpha * 0.3f), style = Fill)
                val strokePath = Path()
                strokePath.moveTo(points[0].x, points[0].y)
                for (i in 1 until points.size) {
                    strokePath.lineTo(points[i].x, points[i].y)
                }
                // A width of 0 draws a hairline stroke.
                drawScope.drawPath(strokePath, color, style = Stroke(width = 0.0f, cap = StrokeCap.Round))
                val mirrorPath = Path()
                for (i in 0 until points.size) {
                    val x = points[i].x
                    val mirroredY = centerY - (points[i].y - centerY)
                    if (i == 0) {
                        mirrorPath.moveTo(x, mirroredY)
                    } else {
                        mirrorPath.lineTo(x, mirroredY)
                    }
                }
                drawScope.drawPath(mirrorPath, color, style = Stroke(width = 0.0f, cap = StrokeCap.Round))
            }
        }
    }
}
