/*
 * Runs one sound meter step on the view model, picked by caseId. Case 1 first checks the test
 * count and the microphone permission. With permission it starts the recorder, stores the start
 * time, logs analytics and launches case 0 as the sampling loop. Without permission it launches
 * case 3, which emits a toast. Case 2 only emits a signal on the dB flow.
 */
package water.eject.speaker.cleaner.features.soundmeter

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.R

internal class SoundMeterCoroutine(
    private val viewModel: SoundMeterViewModel,
    private val caseId: Int,
) {
    suspend fun run() {
        when (caseId) {
            0 -> {
                // Samples the recorder every 200 ms until the job is cancelled
                while (true) {
                    viewModel.recorder.sampleAmplitude()
                    delay(200)
                }
            }
            1 -> {
                // When checkTestCount is false nothing starts and no toast is emitted.
                if (!viewModel.checkTestCount()) return
                val context = viewModel.context
                if (ContextCompat.checkSelfPermission(viewModel.permissionChecker.context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    viewModel.recorder.start()
                    viewModel.startTime = System.currentTimeMillis()
                    AnalyticsLogger.logEvent(context, "dB_meter_start", null)
                    AnalyticsLogger.setUserProperty(context, true, "dB_meter_start")
                    // The sampling loop never ends by itself, so this Job in meterJob is the
                    // handle for stopping it.
                    viewModel.meterJob = viewModel.viewModelScope.launch {
                        SoundMeterCoroutine(viewModel, 0).run()
                    }
                } else {
                    viewModel.viewModelScope.launch {
                        // Case 3 has no branch of its own and lands in else.
                        SoundMeterCoroutine(viewModel, 3).run()
                    }
                }
            }
            2 -> {
                viewModel.dbMutableFlow.emit(Unit)
            }
            else -> {
                // The route shows this toast and resets its recording flag.
                viewModel.toastMutableFlow.emit(R.string.toast_allow_mic_permissions)
            }
        }
    }
}
