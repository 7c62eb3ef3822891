/*
 * Binds a camera selector and use cases to a lifecycle owner through one CameraController, inside
 * a trace section. It reads the current camera mode, rejects mode 2, sets operating mode 1, then
 * calls bindInternal with the use cases.
 */
package app.binding

import android.os.Trace
import androidx.lifecycle.LifecycleOwner
import ff.CameraController
import f0.LifecycleHolder
import androidx.camera.core.CameraSelector
import f0.UseCase
import f0.ViewModelState
import kotlin.collections.w_2
import sb.TraceNames

class CameraBinder(val provider: CameraController) {
    fun bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: CameraSelector,
        vararg useCases: UseCase
    ) {
        val provider = this.provider
        val useCases = useCases.copyOf()
        Trace.beginSection(TraceNames.sectionName("CX:bindToLifecycle"))
        try {
            val x = provider.lifecycleHolder as LifecycleHolder?
            // 0 while nothing is attached yet, otherwise the current camera mode
            val cameraMode = if (x == null) {
                0
            } else {
                // A holder without a camera holder throws here instead of counting as mode 0.
                val holder = x.cameraHolder ?: throw IllegalStateException("CameraX not initialized yet.")
                holder.info.getCameraMode()
            }
            if (cameraMode == 2) {
                throw UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first")
            }
            // Runs only after the mode-2 check passes, so a rejected call leaves the operating
            // mode unchanged.
            CameraController.setOperatingMode(provider, 1)

            CameraController.bindInternal(
                provider,
                lifecycleOwner,
                cameraSelector,
                ViewModelState(w_2.u(useCases), emptyList<Any?>())
            )
        } finally {
            // Runs on return and on any throw, so every beginSection is paired.
            Trace.endSection()
        }
    }

    companion object {
        /**
         * Built once, so every use of instance shares one controller.
         */
        val instance: CameraBinder = CameraBinder(CameraController())
    }
}
