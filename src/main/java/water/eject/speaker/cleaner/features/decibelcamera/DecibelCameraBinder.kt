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
import androidx.room.Transactor
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DecibelCameraBinder {
    
    private suspend fun bindCamera(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        hasPermission: Boolean,
        previewView: MutableState<PreviewView?>,
        imageCapture: MutableState<ImageCapture?>
    ) {
        // Binding is skipped when permission is missing or no preview view exists yet, and
        // imageCapture then keeps its previous value.
        if (hasPermission && previewView.value != null) {
            // Waits for the camera provider, resuming on the main executor
            val cameraProvider = suspendCoroutine<ProcessCameraProvider> { continuation ->
                val future = ProcessCameraProvider.getInstance(context)
                // future.get() does not block here, because the listener runs only after the
                // provider future has completed.
                future.addListener({ continuation.resume(future.get()) }, ContextCompat.getMainExecutor(context))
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
                    // Unbinding first clears use cases from any earlier bind, so repeated calls
                    // leave only this preview and capture pair bound to the owner.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        cameraSelector,
                        previewUseCase,
                        capture
                    )
                    
                    Log.d("DecibelCamera", "Camera bound with ImageCapture")
                    // The capture use case reaches state only after a successful bind. Any binding
                    // exception stores null instead.
                    capture
                } catch (exc: Exception) {
                    Log.e("DecibelCamera", "Failed to bind camera", exc)
                    null
                }
            }
        }
    }

    // Runs the operation directly on the transactor's raw connection
    private suspend fun <T> readWithConnection(
        transactor: Transactor,
        operation: (SQLiteConnection) -> T
    ): T {
        // The transactor must also implement RawConnectionAccessor, or this cast throws
        // ClassCastException.
        return operation((transactor as RawConnectionAccessor).rawConnection)
    }
}
