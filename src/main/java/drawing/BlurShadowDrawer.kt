package drawing

import graphics.CanvasDrawer
import graphics.PaintHelper
import graphics.RenderSupport
import graphics.ShadowOutline

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build

import kotlin.Unit

import drawscope.DrawScope

import geometry.ElementRef

/**
 * Draws the content, then a shadow of the outline in shadowColor, blurred by blurRadius and
 * shifted by (offsetX, offsetY), inside a layer the size of the drawing area.
 */
class BlurShadowDrawer(
    @JvmField val blurRadius: Float,
    @JvmField val offsetX: Float,
    @JvmField val offsetY: Float,
    @JvmField val outline: ShadowOutline,
    @JvmField val shadowColor: Long,
) : Function1<DrawScope, Unit> {

    override fun invoke(drawScope: DrawScope) {

        with(drawScope) {
            // The content is drawn first so the shadow layer is composited over it.
            drawScope.drawContent();
            val drawContext = drawScope.drawContext;
            val canvas = drawContext.canvasHolder.currentCanvas();
            val paint = CanvasDrawer.createPaint();
            paint.applyColor(shadowColor);
            val frameworkPaint = paint.frameworkPaint as Paint;
            frameworkPaint.isAntiAlias = true;
            // The radius is converted to pixels with the draw scope's density, as are both offsets
            // below.
            frameworkPaint.maskFilter = BlurMaskFilter(toPx(blurRadius), BlurMaskFilter.Blur.NORMAL);
            val offsetXPx = toPx(offsetX)
            val offsetYPx = toPx(offsetY)

            // The size is packed as two float bit patterns: width in the high word, height in the low word.
            val width = Float.fromBits((drawContext.size() shr 32).toInt());
            val height = Float.fromBits((drawContext.size() and 0xffffffffL).toInt());
            val outlineData = outline.createOutline(drawContext.size(), layoutDirection, this);

            // The layer is bounded to the drawing size, so the blur cannot spill past it.
            canvas.saveLayer(
                ElementRef(
                    0f,
                    0f,
                    Float.fromBits((drawContext.size() shr 32).toInt()),
                    Float.fromBits((drawContext.size() and 0xffffffffL).toInt())
                ),
                paint
            );
            // This first pass uses the paint before any transfer mode is set, so it draws plainly
            // into the empty layer.
            CanvasDrawer.drawOutline(canvas, outlineData, paint);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                RenderSupport.prepare()
                PaintHelper.setStencilBuffer(frameworkPaint)
            } else
                frameworkPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

            // The translation applies only inside the saved layer.
            canvas.translate(offsetXPx, offsetYPx);
            CanvasDrawer.drawOutline(canvas, outlineData, paint);
            // Undoes the translation and composites the layer onto the canvas.
            canvas.restore();
        }
    }
}
