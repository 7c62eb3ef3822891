/*
 * Turns one CameraX capture into a composite bitmap and delivers it through a suspended coroutine.
 * onCaptureSuccess converts the frame to a bitmap and rotates it upright. It then centre-crops the
 * frame onto a canvas the size of contentRect and asks PixelCopy for the window region starting at
 * topOffset. UiOverlayCopyListener is handed the canvas, the overlay, the result bitmap and the
 * continuation, and takes over from there. Every failure inside this class, whether a capture
 * error or an exception while building the bitmap, resumes the continuation with null.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Composes a captured camera frame with the window content below [topOffset]: the frame, turned
 * upright and scaled to cover [contentRect], is drawn first and the PixelCopy of the UI over it.
 */
class ExecutorCallback(
    val continuation: CancellableContinuation<Bitmap?>,
    val topOffset: Int,
    val contentRect: Rect,
    val activity: Activity,
) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        try {
            Log.d("DecibelCamera", "Camera image captured")
            val rotationDegrees = image.imageInfo.rotationDegrees
            Log.d("DecibelCamera", "Camera rotation degrees: $rotationDegrees")
            var bitmap = image.toBitmap()
            // The image is closed once converted; only the bitmap is used after this
            // point.
            image.close()
            Log.d("DecibelCamera", "Camera bitmap (before rotation): " + bitmap.width + "x" + bitmap.height)
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                // createBitmap with the rotation matrix returns a new bitmap, so width and height
                // swap for 90 or 270 degrees. The filter flag smooths the resampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                Log.d("DecibelCamera", "Camera bitmap (after rotation): " + bitmap.width + "x" + bitmap.height)
            }
            Log.d("DecibelCamera", "Content size: " + contentRect.width() + "x" + contentRect.height())
            val finalBitmap = Bitmap.createBitmap(
                contentRect.width(),
                contentRect.height(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(finalBitmap)
            // Scale the camera frame so it covers the content area, centered
            val scale = Math.max(
                contentRect.width().toFloat() / bitmap.width.toFloat(),
                contentRect.height().toFloat() / bitmap.height.toFloat()
            )
            // The larger of the two ratios makes the frame cover the whole area, and the overflow
            // is split evenly. For a 1080x1920 area and a 3000x4000 frame, the scale is max(0.36,
            // 0.48) = 0.48, giving 1440x1920. That makes offsetX = (1080 - 1440) / 2 = -180 and
            // offsetY = 0, so 180 px is cut from each side.
            val scaledWidth = (bitmap.width * scale).toInt()
            val scaledHeight = (bitmap.height * scale).toInt()
            val offsetX = (contentRect.width() - scaledWidth) / 2
            val offsetY = (contentRect.height() - scaledHeight) / 2
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            canvas.drawBitmap(scaledBitmap, offsetX.toFloat(), offsetY.toFloat(), null)
            // PixelCopy.request is asynchronous and reports to the listener on the main looper, so
            // this method returns before the continuation is resumed on the success path.
            val overlayBitmap = Bitmap.createBitmap(
                contentRect.width(),
                contentRect.height(),
                Bitmap.Config.ARGB_8888
            )
            // Copy the window content below the top offset into the overlay bitmap
            PixelCopy.request(
                activity.window,
                Rect(0, topOffset, contentRect.width(), topOffset + contentRect.height()),
                overlayBitmap,
                UiOverlayCopyListener(canvas, overlayBitmap, finalBitmap, continuation),
                Handler(Looper.getMainLooper())
            )
        } catch (e: Exception) {
            // Only exceptions thrown before PixelCopy.request returns reach this catch. A copy
            // that fails later is reported to the listener through its result code.
            Log.e("DecibelCamera", "Error processing camera image", e)
            // Any failure while building the bitmap resumes with null instead of
            // propagating.
            continuation.resume(null)
        }
    }

    // A capture error resumes the continuation with null, so callers see failure as a null
    // bitmap.
    override fun onError(exception: ImageCaptureException) {
        Log.e("DecibelCamera", "Failed to capture image from camera", exception)
        continuation.resume(null)
    }
}
