/*
 * Completes a suspended capture once PixelCopy has copied the UI layer. On success it draws
 * uiBitmap at the origin of the supplied canvas with SRC_OVER, so transparent UI areas keep the
 * pixels beneath; on failure it leaves the canvas untouched.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log
import android.view.PixelCopy
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class UiOverlayCopyListener(
    private val canvas: Canvas,
    private val uiBitmap: Bitmap,
    private val resultBitmap: Bitmap,
    private val continuation: CancellableContinuation<Bitmap>
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            Log.d("DecibelCamera", "UI overlay captured")

            // Draw UI overlay on top with transparency
            val paint = Paint().apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            }
            canvas.drawBitmap(uiBitmap, 0f, 0f, paint)
        } else {
            Log.w("DecibelCamera", "Failed to capture UI overlay: $copyResult")
        }

        Log.d("DecibelCamera", "Final bitmap created: ${resultBitmap.width}x${resultBitmap.height}")
        // resultBitmap is resumed in both branches, so a failed overlay copy still returns an
        // image, just without this overlay drawn.
        continuation.resume(resultBitmap)
    }
}
