/*
 * Ties vibration and playback to the screen's lifecycle through references shared with the caller:
 * pausing drops the vibrator, stopping halts playback and sets the flag, and resuming either
 * dismisses or gets a fresh vibrator.
 */
package water.eject.speaker.cleaner.features.watereject

import android.content.Context
import android.os.Vibrator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.PulseVibrator
import kotlin.jvm.internal.Ref

class VibrationLifecycleObserver(
    private val vibratorRef: Ref.ObjectRef<Vibrator?>,
    private val viewModel: WaterEjectingViewModel,
    private val stoppedFlag: Ref.BooleanRef,
    private val onDismiss: () -> Unit,
    private val context: Context,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                vibratorRef.element?.cancel()
                // Cleared so that a later resume builds a new vibrator instead of reusing the
                // cancelled one.
                vibratorRef.element = null
            }
            Lifecycle.Event.ON_STOP -> {
                viewModel.stopPlayback()
                stoppedFlag.element = true
            }
            Lifecycle.Event.ON_RESUME -> {
                // After a stop, resume clears the view model's flag and dismisses instead of
                // restarting vibration.
                if (stoppedFlag.element) {
                    viewModel.resetBackgroundStopFlag()
                    onDismiss()
                } else {
                    vibratorRef.element = PulseVibrator.vibratorFor(context)
                }
            }
            else -> {}
        }
    }
}
