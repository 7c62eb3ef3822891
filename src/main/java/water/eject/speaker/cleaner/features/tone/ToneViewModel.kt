/*
 * Holds the tone screen's state and turns UI events into calls on the tone audio service,
 * preference writes and analytics. Every event enters through onEvent. Frequency changes are
 * clamped to 20–20,000 Hz and reach the player only while it plays; otherwise the stored value is
 * copied into the player when play starts. Play/pause runs in a viewModelScope coroutine that
 * either stops the player or starts it and records the start time, so StopPlayback can log how
 * long the tone played. Hint visibility is read from preferences once, at construction.
 */
package water.eject.speaker.cleaner.features.tone

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import device.isTablet
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.tone.data.ToneAudioService

@HiltViewModel
class ToneViewModel @Inject constructor(
    private val audioService: ToneAudioService,
    private val repository: WaterEjectRepository,
    @param:ApplicationContext private val context: Context,
) : ViewModel(){
    private val state: MutableStateFlow<ToneState> = MutableStateFlow(
        ToneState(
            frequency = 870f,
            isPlaying = false,
            error = null,
            isTablet = isTablet(context),
            showHint = run {
                // The hint shows only while fewer than three dismissals are counted and the
                // repository flag is off: a count of 2 with the flag off gives true, and a count
                // of 3 gives false.
                val count = repository.preferences.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0)
                count < 3 && !repository.hintDisabled
            }
        )
    )
    val uiState: StateFlow<ToneState> = state.asStateFlow()
    private val events = MutableSharedFlow<ShowError>()
    /**
     * Null while no tone is being timed. It is set after a successful start and cleared on every
     * stop that passes the playing check.
     */
    private var startTime : Long? = null
    override fun onCleared() {
        audioService.stop()
    }

     fun onEvent(event: ToneEvent) {
        when (event) {
            is ToneEvent.FrequencyChanged -> {
                // Out-of-range values are clamped, so 25,000 becomes 20,000 and 5 becomes 20.
                val newFreq = event.newFrequency.coerceIn(20f, 20_000f)
                state.update { it.copy(frequency = newFreq) }
                // While stopped, only the state keeps the new value, and the play branch pushes it
                // into the player on the next start.
                if (state.value.isPlaying) {
                    audioService.frequency = newFreq.coerceIn(20f, 20_000f)
                }
            }

            ToneEvent.StopPlayback -> {
                // Guarded by the state flag, so a stop while idle neither calls the player nor
                // logs analytics.
                if(state.value.isPlaying){
                    audioService.stop()
                    state.update { it.copy(isPlaying = false, error = null) }
                    AnalyticsLogger.logEvent(context,"tone_generator_stop",null)
                    AnalyticsLogger.setUserProperty(context,true, "tone_generator_stop")
                    if (startTime!=null) {
                        // Integer division truncates to whole seconds: a start at 10,000 ms and a
                        // stop at 75,500 ms logs 65.
                        val duration = (System.currentTimeMillis() - startTime!!) / 1000
                        AnalyticsLogger.logEvent(context, "tone_generator_duration", JSONObject().put("tone_generator_duration", duration))
                        AnalyticsLogger.setUserProperty(context, duration, "tone_generator_duration")
                    }
                    startTime = null
                }
            }

            ToneEvent.PlayPauseClicked -> {
                viewModelScope.launch {
                    // This checks the player, not state.isPlaying: a tap while it plays stops the
                    // tone, so the button toggles and never restarts it.
                    if (audioService.isPlaying()){
                        onEvent(ToneEvent.StopPlayback)
                        return@launch
                    }
                    try {
                        audioService.frequency = state.value.frequency.coerceIn(20f, 20_000f)

                        // If start throws, the catch sets isPlaying to false and records the
                        // message, and startTime stays unset, so no duration is logged later.
                        audioService.start()
                        state.update {
                            it.copy(isPlaying = true, error = null)
                        }
                        startTime = System.currentTimeMillis()

                        AnalyticsLogger.logEvent(context,"tone_generator_start",JSONObject().put("tone_generator_start",true).put("source","frequency_change"))
                        AnalyticsLogger.setUserProperty(context,true, "tone_generator_start")

                    } catch (e: Exception) {
                        state.update {
                            it.copy(
                                isPlaying = false,
                                error = e.localizedMessage ?: "Error starting tone"
                            )
                        }
                    }
                }
            }
            ToneEvent.HintDismissed -> {
                state.update {
                    it.copy(
                        showHint = false
                    )
                }
                repository.hintDisabled = true
                val count = repository.preferences.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0)
                // The incremented count is written back with apply, and the under-three check at
                // construction reads it the next time a ToneViewModel is built.
                repository.preferences.edit().putInt("TONE_HINT_DISMISS_COUNT_KEY",count.plus(1)).apply()

                AnalyticsLogger.setUserProperty(context,true,"tone_button_close")

            }
        }

    }
}
