package water.eject.speaker.cleaner.features.soundmeter

import analytics.AnalyticsLogger
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import water.eject.speaker.cleaner.base.BaseViewModel
import water.eject.speaker.cleaner.core.util.DecibelMeter
import water.eject.speaker.cleaner.core.util.PermissionsChecker
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository

@HiltViewModel
class SoundMeterViewModel @Inject constructor(
  private val permissionsChecker: PermissionsChecker,
  private val repository: WaterEjectRepository,
  private val decibelMeter: DecibelMeter,
  @ApplicationContext private val appContext: Context,
) : BaseViewModel() {
  // Carries the paywall event of a blocked start or camera tap.
  internal val dbMutableFlow = MutableSharedFlow<Unit>()
  val dbFlow = dbMutableFlow.asSharedFlow()

  internal var meterJob: Job? = null

  private val soundMutableFlow = MutableSharedFlow<Unit>()
  val soundFlow = soundMutableFlow.asSharedFlow()

  // Carries the id of the toast shown when the microphone permission is missing.
  internal val toastMutableFlow = MutableSharedFlow<Int>()
  val toastFlow = toastMutableFlow.asSharedFlow()

  internal var startTime: Long? = null

  internal val recorder get() = decibelMeter
  internal val context get() = appContext
  internal val permissionChecker get() = permissionsChecker

  fun startMeasuring() {
    viewModelScope.launch { SoundMeterCoroutine(this@SoundMeterViewModel, 1).run() }
  }

  // Non-premium users get one free test; later tests trigger the premium screen.
  suspend fun checkTestCount(): Boolean = if (repository.isPurchased()) true else {
    // The counter is written before the check: a stored 0 becomes 1 and passes, 1 becomes 2 and is
    // blocked. Blocked calls keep raising it.
    val count = repository.preferences.getInt("SOUND_METER_TEST_COUNT_KEY", 0) + 1
    repository.preferences.edit { putInt("SOUND_METER_TEST_COUNT_KEY", count) }
    if (count > 1) {
      AnalyticsLogger.logEvent(appContext, "premium_screen_trigger", null)
      SoundMeterCoroutine(this, 2).run()
      false
    } else {
      true
    }
  }

  fun stopMeasuring() {
    meterJob?.cancel()
    // A null startTime means no timed session, so a stop without a start neither stops the shared
    // meter (the decibel camera may be using it) nor logs. Clearing it below keeps a second stop
    // from logging twice.
    startTime?.let { start ->
      decibelMeter.stop()
      AnalyticsLogger.logEvent(appContext, "dB_meter_stop", null)
      AnalyticsLogger.setUserProperty(appContext, true, "dB_meter_stop")
      val durationMs = System.currentTimeMillis() - start
      // Integer division truncates, so 2999 ms is logged as 2 seconds.
      val durationSeconds = durationMs / 1000
      AnalyticsLogger.logEvent(appContext, "dB_meter_duration", JSONObject().put("dB_meter_duration", durationSeconds))
      AnalyticsLogger.setUserProperty(appContext, durationSeconds, "dB_meter_duration")
      startTime = null
    }
  }

}
