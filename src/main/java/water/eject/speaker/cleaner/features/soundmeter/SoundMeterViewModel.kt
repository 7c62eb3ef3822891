package water.eject.speaker.cleaner.features.soundmeter

import analytics.AnalyticsLogger
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.audio.AudioContextHolder
import app.audio.AudioRecorderContract
import app.audio.SoundRecorder
import base.BaseViewModel
import data.PreferencesRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class SoundMeterViewModel @Inject constructor(
  private val permissionsChecker: AudioContextHolder,
  private val repository: PreferencesRepository,
  private val decibelMeter: AudioRecorderContract,
  private val appContext: Context,
) : BaseViewModel() {
  private val dbMutableFlow = MutableSharedFlow<Float>()
  val dbFlow = dbMutableFlow.asSharedFlow()

  private var meterJob: Job? = null

  private val soundMutableFlow = MutableSharedFlow<Unit>()
  val soundFlow = soundMutableFlow.asSharedFlow()

  private val premiumMutableFlow = MutableSharedFlow<Unit>()
  val premiumFlow = premiumMutableFlow.asSharedFlow()

  private var startTime: Long? = null

  // Non-premium users get one free test; later tests trigger the premium screen.
  suspend fun checkTestCount(): Boolean = if (repository.isPremium()) true else {
    // The counter is written before the check: a stored 0 becomes 1 and passes, 1 becomes 2 and is
    // blocked. Blocked calls keep raising it.
    val count = repository.preferences.getInt("SOUND_METER_TEST_COUNT_KEY", 0) + 1
    repository.preferences.edit { putInt("SOUND_METER_TEST_COUNT_KEY", count) }
    if (count > 1) {
      AnalyticsLogger.logEvent(appContext, "premium_screen_trigger", null)
      premiumMutableFlow.emit(Unit)
      false
    } else {
      true
    }
  }

  fun stopMeasuring() {
    (decibelMeter as SoundRecorder).stop()
    meterJob?.cancel()
    // A null startTime means no timed session, so a stop without a start logs nothing. Clearing it
    // below keeps a second stop from logging twice.
    startTime?.let { start ->
      AnalyticsLogger.logEvent(appContext, "dB_meter_stop", null)
      AnalyticsLogger.setUserProperty(appContext, true, "dB_meter_stop")
      val durationMs = System.currentTimeMillis() - start
      // Integer division truncates, so 2999 ms is logged as 2 seconds.
      val durationSeconds = durationMs / 1000
      AnalyticsLogger.logEvent(appContext, "dB_meter_duration", JSONObject().put("dB_meter_duration", durationSeconds))
      AnalyticsLogger.setUserProperty(appContext, durationSeconds, "dB_meter_duration")
      startTime = null
    }
    // Emitting 0 resets the shown level after stopping. Emit suspends, so it is launched in the
    // view model scope.
    viewModelScope.launch { dbMutableFlow.emit(0f) }
  }

}
