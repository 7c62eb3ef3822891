package water.eject.speaker.cleaner.features.test

import analytics.AnalyticsLogger

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import data.PreferencesRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONObject

import sound.DualMediaPlayer

import utils.DeviceUtils

@HiltViewModel
class TestViewModel @Inject constructor(
    private val stereoAudioService: DualMediaPlayer,
    private val repository: PreferencesRepository,
    @param:ApplicationContext private val context: Context
) : ViewModel() {

    private var startTime: Long? = null

    /**
     * Both speaker flags start true and bass starts false. Both stop paths reset to these same
     * values. isTablet is read only once, when the view model is built.
     */
    private val mutableState = MutableStateFlow(
        TestState(
            isTestingActive = false,
            isTopSpeakerActive = true,
            isBottomSpeakerActive = true,
            isBassMode = false,
            isTablet = DeviceUtils.isTablet(context)
        )
    )
    val uiState = mutableState.asStateFlow()

    /**
     * There is no replay and no buffer. With no collector the event is dropped, so a trigger fired
     * while the route is not collecting is lost.
     */
    private val mutableEvents = MutableSharedFlow<Unit>(replay = 0)
    val events = mutableEvents.asSharedFlow()

    // Counts test runs; from the second run on, non-premium users are sent to the premium screen.
    private suspend fun checkPremiumTrigger(): Boolean {
        // Premium users return before the counter is read, so their runs are never counted.
        if (repository.isPremium()) return true
        val currentCount = repository.preferences.getInt("STEREO_TEST_COUNT_KEY", 0)
        // A stored 0 becomes 1 and passes. A stored 1 becomes 2 and fires the event. The count
        // keeps rising, so every later run fires as well.
        val newCount = currentCount + 1
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so the
        // next getInt sees the new count.
        repository.preferences.edit().putInt("STEREO_TEST_COUNT_KEY", newCount).apply()

        if (newCount > 1) {
            AnalyticsLogger.logEvent(context, "premium_screen_trigger", null)
            mutableEvents.emit(Unit)
            return false
        }
        return true
    }

    /**
     * The player is released only here; the stop paths call stop() instead.
     */
    override fun onCleared() {
        stereoAudioService.release()
    }

    fun onEvent(event: TestEvent) {
        when (event) {
            is TopSpeakerToggled -> {
                // When no test is active, only the premium counter runs; state and player stay
                // unchanged.
                if (!mutableState.value.isTestingActive) {
                    viewModelScope.launch { checkPremiumTrigger() }
                } else {
                    stereoAudioService.stop()
                    mutableState.update { current ->
                        current.copy(
                            isTestingActive = false,
                            isTopSpeakerActive = true,
                            isBottomSpeakerActive = true,
                            isBassMode = false
                        )
                    }

                    AnalyticsLogger.logEvent(context, "stereo_test_stop", null)
                    AnalyticsLogger.logValue(context, true, "stereo_test_stop")
                    
                    // Duration is in whole seconds by integer division, so 4500 ms logs 4. It is
                    // skipped when no start time is set.
                    startTime?.let { start ->
                        val duration = (System.currentTimeMillis() - start) / 1000
                        AnalyticsLogger.logEvent(context, "stereo_test_duration", JSONObject().put("stereo_test_duration", duration))
                        AnalyticsLogger.logValue(context, duration, "stereo_test_duration")
                    }
                    startTime = null
                }
            }

            is BottomSpeakerToggled -> {
                val current = mutableState.value
                // This is ignored unless a test is active. It flips isTopSpeakerActive through
                // leftEnabled.
                if (!current.isTestingActive) return
                val newTop = !current.isTopSpeakerActive
                stereoAudioService.leftEnabled = newTop
                stereoAudioService.applyVolumes()
                mutableState.update { it.copy(isTopSpeakerActive = newTop) }

                // current holds the values from before the flip, so true here means the top
                // speaker was just turned off. Turning it on while the bottom one is on also logs
                // both speakers.
                if (current.isTopSpeakerActive) {
                    AnalyticsLogger.logEvent(context, "stereo_test_top_speaker_stop", null)
                    AnalyticsLogger.logValue(context, true, "stereo_test_top_speaker_stop")
                } else {
                    AnalyticsLogger.logEvent(context, "stereo_test_top_speaker_start", null)
                    AnalyticsLogger.logValue(context, true, "stereo_test_top_speaker_start")

                    if (current.isBottomSpeakerActive) {
                        AnalyticsLogger.logEvent(context, "stereo_test_both_speakers", null)
                        AnalyticsLogger.logValue(context, true, "stereo_test_both_speakers")
                    }
                }
            }

            is TestingStarted -> {
                val current = mutableState.value
                // This is ignored unless a test is active. It flips isBottomSpeakerActive through
                // rightEnabled, and the logging follows the same rule as the top speaker.
                if (!current.isTestingActive) return
                val newBottom = !current.isBottomSpeakerActive
                stereoAudioService.rightEnabled = newBottom
                stereoAudioService.applyVolumes()
                mutableState.update { it.copy(isBottomSpeakerActive = newBottom) }

                if (current.isBottomSpeakerActive) {
                    AnalyticsLogger.logEvent(context, "stereo_test_bottom_speaker_stop", null)
                    AnalyticsLogger.logValue(context, true, "stereo_test_bottom_speaker_stop")
                } else {
                    AnalyticsLogger.logEvent(context, "stereo_test_bottom_speaker_start", null)
                    AnalyticsLogger.logValue(context, true, "stereo_test_bottom_speaker_start")

                    if (current.isTopSpeakerActive) {
                        AnalyticsLogger.logEvent(context, "stereo_test_both_speakers", null)
                        AnalyticsLogger.logValue(context, true, "stereo_test_both_speakers")
                    }
                }
            }

            is BassModeChanged -> {
                // There is no isTestingActive guard, so bass can change while idle. Stopping
                // resets it to false.
                stereoAudioService.swapped = event.enabled
                stereoAudioService.applyVolumes()
                mutableState.update { it.copy(isBassMode = event.enabled) }
                if (event.enabled) AnalyticsLogger.logEvent(context, "stereo_test_bass_on", null)
                else AnalyticsLogger.logEvent(context, "stereo_test_bass_off", null)
            }

            is TestingStopped -> {
                // Pause, stop and dispose can all send this. Only the first call while active
                // resets state and logs; later calls do nothing.
                if (mutableState.value.isTestingActive) {
                    stereoAudioService.stop()
                    mutableState.update { current ->
                        current.copy(
                            isTestingActive = false,
                            isTopSpeakerActive = true,
                            isBottomSpeakerActive = true,
                            isBassMode = false
                        )
                    }
                    
                    // Unlike the toggle path, the stop events are logged only when a start time
                    // exists.
                    startTime?.let { start ->
                        AnalyticsLogger.logEvent(context, "stereo_test_stop", null)
                        AnalyticsLogger.logValue(context, true, "stereo_test_stop")
                        val duration = (System.currentTimeMillis() - start) / 1000
                        AnalyticsLogger.logEvent(context, "stereo_test_duration", JSONObject().put("stereo_test_duration", duration))
                        AnalyticsLogger.logValue(context, duration, "stereo_test_duration")
                        startTime = null
                    }
                }
            }
        }
    }
}
