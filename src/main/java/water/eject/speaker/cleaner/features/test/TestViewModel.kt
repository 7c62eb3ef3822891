/*
 * Holds the stereo test state and drives StereoAudioService from screen events. The events are
 * start, which is gated by a purchase or a stored run counter, stop, per-channel toggles, bass
 * mode and a forced stop. Each handler calls the service and then writes the matching flags into
 * the TestState flow the screen reads. A replay-free SharedFlow carries one-shot signals that the
 * route turns into premium navigation. startTime is set on start and cleared on stop, so both stop
 * paths can log the run length.
 */
package water.eject.speaker.cleaner.features.test

import analytics.AnalyticsLogger

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import device.isTablet

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONObject

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.test.data.StereoAudioService

@HiltViewModel
class TestViewModel @Inject constructor(
    private val stereoAudioService: StereoAudioService,
    private val repository: WaterEjectRepository,
    @param:ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Holds the wall-clock start of the running test in milliseconds. It is null when nothing is
     * being timed, and then duration logging is skipped.
     */
    private var startTime: Long? = null

    /**
     * The view model starts idle, with both channels on and bass off. isTablet is read once, here.
     */
    private val mutableState = MutableStateFlow(
        TestState(
            isTestingActive = false,
            isTopSpeakerActive = true,
            isBottomSpeakerActive = true,
            isBassMode = false,
            isTablet = isTablet(context)
        )
    )
    val uiState = mutableState.asStateFlow()

    /**
     * With replay 0 and no buffer, a signal sent while nothing collects is dropped, not queued.
     */
    private val mutableEvents = MutableSharedFlow<Unit>(replay = 0)
    val events = mutableEvents.asSharedFlow()

    // Counts test runs; from the second run on, non-premium users are sent to the premium screen.
    private suspend fun checkPremiumTrigger(): Boolean {
        // Purchased users pass without touching the stored counter.
        if (repository.isPurchased()) return true
        // On the first run the counter reads 0, stores 1 and the check passes. On the second it
        // reads 1, stores 2, emits and fails. Every later attempt also fails and keeps
        // incrementing the counter.
        val currentCount = repository.preferences.getInt("STEREO_TEST_COUNT_KEY", 0)
        val newCount = currentCount + 1
        repository.preferences.edit().putInt("STEREO_TEST_COUNT_KEY", newCount).apply()

        if (newCount > 1) {
            AnalyticsLogger.logEvent(context, "premium_screen_trigger", null)
            // emit suspends until current subscribers have taken the value, so the start coroutine
            // waits here.
            mutableEvents.emit(Unit)
            return false
        }
        return true
    }

    /**
     * Releases the players when the view model goes; the stop paths release them through
     * stopTesting().
     */
    override fun onCleared() {
        stereoAudioService.release()
    }

    fun onEvent(event: TestEvent) {
        when (event) {
            is TestEvent.StartStopClicked -> {
                // When no test is active, a passed premium check starts the player in the bass
                // mode the screen shows; a failed one leaves state and player unchanged.
                if (!mutableState.value.isTestingActive) {
                    // The check suspends, so it runs in a coroutine. isTestingActive stays false
                    // until it passes.
                    viewModelScope.launch {
                        if (checkPremiumTrigger()) {
                            stereoAudioService.startTesting()
                            // Bass can be toggled while idle, and this carries that choice into
                            // the new run.
                            stereoAudioService.setBassMode(mutableState.value.isBassMode)
                            mutableState.update { it.copy(isTestingActive = true) }
                            startTime = System.currentTimeMillis()
                        }
                    }
                } else {
                    // Stopping resets the channels and bass to their initial values, so the next
                    // run starts from defaults.
                    stereoAudioService.stopTesting()
                    mutableState.update { current ->
                        current.copy(
                            isTestingActive = false,
                            isTopSpeakerActive = true,
                            isBottomSpeakerActive = true,
                            isBassMode = false
                        )
                    }

                    AnalyticsLogger.logEvent(context, "stereo_test_stop", null)
                    AnalyticsLogger.setUserProperty(context, true, "stereo_test_stop")
                    
                    // Duration is in whole seconds, truncated. For example, a start at 10_000 ms
                    // and a stop at 12_900 ms gives 2.
                    startTime?.let { start ->
                        val duration = (System.currentTimeMillis() - start) / 1000
                        AnalyticsLogger.logEvent(context, "stereo_test_duration", JSONObject().put("stereo_test_duration", duration))
                        AnalyticsLogger.setUserProperty(context, duration, "stereo_test_duration")
                    }
                    startTime = null
                }
            }

            is TestEvent.TopSpeakerClicked -> {
                // current is captured before the update, so the checks below see the old value. A
                // true isTopSpeakerActive means this click turned the channel off.
                val current = mutableState.value
                // This is ignored unless a test is active. It flips isTopSpeakerActive, the left
                // channel.
                if (!current.isTestingActive) return
                val newTop = !current.isTopSpeakerActive
                stereoAudioService.setTopSpeakerEnabled(newTop)
                mutableState.update { it.copy(isTopSpeakerActive = newTop) }

                if (current.isTopSpeakerActive) {
                    AnalyticsLogger.logEvent(context, "stereo_test_top_speaker_stop", null)
                    AnalyticsLogger.setUserProperty(context, true, "stereo_test_top_speaker_stop")
                } else {
                    AnalyticsLogger.logEvent(context, "stereo_test_top_speaker_start", null)
                    AnalyticsLogger.setUserProperty(context, true, "stereo_test_top_speaker_start")

                    // "Both speakers" is logged only when top is turned back on while bottom is
                    // already on.
                    if (current.isBottomSpeakerActive) {
                        AnalyticsLogger.logEvent(context, "stereo_test_both_speakers", null)
                        AnalyticsLogger.setUserProperty(context, true, "stereo_test_both_speakers")
                    }
                }
            }

            is TestEvent.BottomSpeakerClicked -> {
                val current = mutableState.value
                // This is ignored unless a test is active. It flips isBottomSpeakerActive, the
                // right channel, and the logging follows the same rule as the top speaker.
                if (!current.isTestingActive) return
                val newBottom = !current.isBottomSpeakerActive
                stereoAudioService.setBottomSpeakerEnabled(newBottom)
                mutableState.update { it.copy(isBottomSpeakerActive = newBottom) }

                if (current.isBottomSpeakerActive) {
                    AnalyticsLogger.logEvent(context, "stereo_test_bottom_speaker_stop", null)
                    AnalyticsLogger.setUserProperty(context, true, "stereo_test_bottom_speaker_stop")
                } else {
                    AnalyticsLogger.logEvent(context, "stereo_test_bottom_speaker_start", null)
                    AnalyticsLogger.setUserProperty(context, true, "stereo_test_bottom_speaker_start")

                    if (current.isTopSpeakerActive) {
                        AnalyticsLogger.logEvent(context, "stereo_test_both_speakers", null)
                        AnalyticsLogger.setUserProperty(context, true, "stereo_test_both_speakers")
                    }
                }
            }

            is TestEvent.BassModeChanged -> {
                // Unlike the speaker toggles, bass changes apply even when no test is active.
                stereoAudioService.setBassMode(event.enabled)
                mutableState.update { it.copy(isBassMode = event.enabled) }
                if (event.enabled) AnalyticsLogger.logEvent(context, "stereo_test_bass_on", null)
                else AnalyticsLogger.logEvent(context, "stereo_test_bass_off", null)
            }

            is TestEvent.ForceStop -> {
                // After the first ForceStop, this guard makes any repeat a no-op, such as pause,
                // then stop, then dispose.
                if (mutableState.value.isTestingActive) {
                    stereoAudioService.stopTesting()
                    mutableState.update { current ->
                        current.copy(
                            isTestingActive = false,
                            isTopSpeakerActive = true,
                            isBottomSpeakerActive = true,
                            isBassMode = false
                        )
                    }
                    
                    // On this path the stop event is also logged only when a start time exists.
                    // startTime is cleared inside the block.
                    startTime?.let { start ->
                        AnalyticsLogger.logEvent(context, "stereo_test_stop", null)
                        AnalyticsLogger.setUserProperty(context, true, "stereo_test_stop")
                        val duration = (System.currentTimeMillis() - start) / 1000
                        AnalyticsLogger.logEvent(context, "stereo_test_duration", JSONObject().put("stereo_test_duration", duration))
                        AnalyticsLogger.setUserProperty(context, duration, "stereo_test_duration")
                        startTime = null
                    }
                }
            }
        }
    }
}
