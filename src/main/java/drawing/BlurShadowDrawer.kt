/*
 * Draws a colored, blurred shadow shape for a composable. coloredShadow hands a BlurShadowDrawer
 * to drawWithContent, whose invoke first draws the content. It then opens a layer and, with a
 * blurred and colored paint, draws the shape once in place and once shifted with SRC_OUT. Dp
 * values are turned into pixels with the draw scope's density.
 */
package drawing

import android.graphics.BlendMode
import android.graphics.BlurMaskFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A shadow of [shape] in [color], blurred by [blurRadius] and shifted by ([offsetX], [offsetY]),
 * drawn around the content.
 */
fun Modifier.coloredShadow(
    color: Color,
    blurRadius: Dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    shape: Shape = RectangleShape,
): Modifier = drawWithContent(BlurShadowDrawer(blurRadius.value, offsetX.value, offsetY.value, shape, color))

/**
 * Implements Function1, so the instance itself serves as the drawWithContent lambda; blurRadius,
 * offsetX and offsetY hold dp amounts, not pixels.
 */
class BlurShadowDrawer(
    @JvmField val blurRadius: Float,
    @JvmField val offsetX: Float,
    @JvmField val offsetY: Float,
    @JvmField val outline: Shape,
    val shadowColor: Color,
) : Function1<ContentDrawScope, Unit> {

    override fun invoke(drawScope: ContentDrawScope) {

        with(drawScope) {
            drawScope.drawContent();
            val drawContext = drawScope.drawContext;
            val canvas = drawContext.canvas;
            val paint = Paint();
            paint.color = shadowColor;
            val frameworkPaint = paint.asFrameworkPaint();
            frameworkPaint.isAntiAlias = true;
            // The blur radius goes from dp to pixels through the density; for example, 8 dp at
            // density 2.5 gives a 20 px blur.
            frameworkPaint.maskFilter = BlurMaskFilter(Dp(blurRadius).toPx(), BlurMaskFilter.Blur.NORMAL);
            val offsetXPx = Dp(offsetX).toPx()
            val offsetYPx = Dp(offsetY).toPx()

            val width = drawContext.size.width;
            val height = drawContext.size.height;
            val outlineData = outline.createOutline(drawContext.size, layoutDirection, this);

            // The layer covers only the element's bounds, so any blur or offset that reaches past
            // 0..width or 0..height is clipped.
            canvas.saveLayer(
                Rect(
                    0f,
                    0f,
                    width,
                    height
                ),
                paint
            );
            canvas.drawOutline(outlineData, paint);
            // From here the same paint uses SRC_OUT: the shifted shape survives only where the
            // layer is still empty, and it erases the first draw where the two overlap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                frameworkPaint.blendMode = BlendMode.SRC_OUT
            } else
                frameworkPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

            // restore() also undoes this translation, because saveLayer saved the matrix.
            canvas.translate(offsetXPx, offsetYPx);
            canvas.drawOutline(outlineData, paint);
            canvas.restore();
        }
    }
}
