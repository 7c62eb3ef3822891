/*
 * Captures the current screen into a bitmap and hands it to a preview callback, hiding the capture
 * button so it stays out of the image. The button is shown again on a successful capture, on a
 * null result and on any exception.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Handles screenshot capture and navigation to preview screen
 */
suspend fun captureAndNavigateToPreview(
    view: View,
    context: Context,
    onNavigateToPreview: (Bitmap) -> Unit,
    showCaptureButton: MutableState<Boolean>,
    imageCapture: MutableState<ImageCapture?>,
    contentViewBounds: MutableState<Rect?>
) {
    try {
        Log.d("DecibelCamera", "Starting capture process...")

        // Hide capture button
        showCaptureButton.value = false

        // Suspends briefly so the UI can redraw without the button before the capture reads the
        // screen.
        delay(50)

        // The window's root view is passed on rather than the given view.
        val rootView = view.rootView

        Log.d("DecibelCamera", "Root view: ${rootView.width}x${rootView.height}")

        // Capture screenshot with camera support
        val screenshot = captureScreenshotWithCamera(
            rootView,
            context,
            imageCapture.value,
            contentViewBounds.value
        )

        Log.d("DecibelCamera", "Screenshot captured: ${screenshot != null}, size: ${screenshot?.width}x${screenshot?.height}")

        // Show capture button again
        showCaptureButton.value = true

        // Navigate to preview with screenshot (no intermediate storage)
        if (screenshot != null) {
            Log.d("DecibelCamera", "Navigating to preview...")
            // Called only with a non-null bitmap; when capture returns null the caller gets no
            // notification and only an error is logged.
            onNavigateToPreview(screenshot)
        } else {
            Log.e("DecibelCamera", "Screenshot is null!")
        }
    } catch (e: Exception) {
        Log.e("DecibelCamera", "Failed to capture screenshot", e)
        showCaptureButton.value = true
    }
}
