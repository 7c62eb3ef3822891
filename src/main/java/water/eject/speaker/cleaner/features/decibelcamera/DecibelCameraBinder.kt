/*
 * Binds the back camera's preview and a low-latency image capture use case to a lifecycle, and
 * publishes the capture use case through Compose state. bindCamera suspends until the camera
 * provider future completes. It then unbinds everything on that provider before binding, so a
 * repeated call replaces the earlier binding instead of adding to it. The imageCapture state is
 * set to the capture use case on success and to null when binding throws. It is left untouched
 * when permission is missing, the preview view is null, or no provider is obtained.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DecibelCameraBinder {
    
    suspend fun bindCamera(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        hasPermission: Boolean,
        previewView: MutableState<PreviewView?>,
        imageCapture: MutableState<ImageCapture?>
    ) {
        // Both a granted permission and an attached PreviewView are required; otherwise the call
        // returns at once without changing either state.
        if (hasPermission && previewView.value != null) {
            // Waits for the camera provider, resuming on the main executor. A device whose camera
            // cannot be opened gives no provider, and nothing is bound.
            val cameraProvider = suspendCoroutine<ProcessCameraProvider?> { continuation ->
                val future = ProcessCameraProvider.getInstance(context)
                // runCatching turns a failed future.get() into null, which the elvis branch below
                // turns into an early return; the listener runs once after the future completes,
                // so resume is called exactly once.
                future.addListener({ continuation.resume(runCatching { future.get() }.getOrNull()) }, ContextCompat.getMainExecutor(context))
            } ?: run {
                Log.e("DecibelCamera", "No camera provider")
                return
            }
            previewView.value!!.let { preview ->
                // 添加预览
                val previewUseCase = Preview.Builder().build().also {
                    it.setSurfaceProvider(preview.surfaceProvider)
                }
                
                // 创建 ImageCapture
                val capture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build()
                
                // 绑定生命周期
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                // 赋值给 State
                imageCapture.value = try {
                    // Clearing all earlier use cases first is what lets a second call rebind the
                    // same preview and capture types without piling onto the old binding.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        cameraSelector,
                        previewUseCase,
                        capture
                    )
                    
                    Log.d("DecibelCamera", "Camera bound with ImageCapture")
                    // As the last expression of the try, the capture use case becomes the new
                    // imageCapture state value.
                    capture
                } catch (exc: Exception) {
                    Log.e("DecibelCamera", "Failed to bind camera", exc)
                    // On a bind failure the state becomes null, so callers must check it before
                    // taking a picture.
                    null
                }
            }
        }
    }
}
