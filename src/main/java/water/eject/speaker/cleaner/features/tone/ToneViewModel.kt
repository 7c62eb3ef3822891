package water.eject.speaker.cleaner.features.tone

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsLogger
import app.audio2.TonePlayer
import device.isTablet
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import storage.PreferencesRepository

class ToneViewModel(
    private val audioService: TonePlayer,
    private val repository: PreferencesRepository, 
    private val context: Context,
) : ViewModel(){
    private val state: MutableStateFlow<ToneState> = MutableStateFlow(
        ToneState(
            frequency = 870f,
            isPlaying = false,
            error = null,
            isTablet = isTablet(context),
            showHint = run {
                // The hint shows while it has been dismissed fewer than 3 times and hintDisabled
                // is false. A count of 2 still shows it.
                val count = repository.preferences.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0)
                count < 3 && !repository.hintDisabled
            }
        )
    )
    val uiState: StateFlow<ToneState> = state.asStateFlow()
    private val events = MutableSharedFlow<ShowError>()
    private var startTime : Long? = null
    /**
     * Stops the tone so playback does not outlive the ViewModel.
     */
    override fun onCleared() {
        audioService.stop()
    }

     fun onEvent(event: ToneEvent) {
        when (event) {
            is FrequencyChanged -> {
                // Clamped to 20–20,000 Hz. Values from the route can be as low as 0.
                val newFreq = event.frequency.coerceIn(20f, 20_000f)
                state.update { it.copy(frequency = newFreq) }
                // While stopped, only the state changes; the next start reads it back.
                if (state.value.isPlaying) {
                    audioService.frequency = newFreq.coerceIn(20f, 20_000f)
                }
            }

            ToneDecreased -> {
                // The guard keeps stop analytics to one entry per playback.
                if(state.value.isPlaying){
                    audioService.stop()
                    state.update { it.copy(isPlaying = false, error = null) }
                    AnalyticsLogger.logEvent(context,"tone_generator_stop",null)
                    AnalyticsLogger.logValue(context,true, "tone_generator_stop")
                    if (startTime!=null) {
                        // Whole seconds, truncated: 12,900 ms gives 12.
                        val duration = (System.currentTimeMillis() - startTime!!) / 1000
                        AnalyticsLogger.logEvent(context, "tone_generator_duration", JSONObject().put("tone_generator_duration", duration))
                        AnalyticsLogger.logValue(context, duration, "tone_generator_duration")
                    }
                    startTime = null
                }
            }

            ToneIncreased -> {
                viewModelScope.launch {
                    // This checks the player, not state.isPlaying, so a second tap never restarts
                    // the tone.
                    if (audioService.isPlaying()){
                        return@launch
                    }
                    try {
                        val freq = state.value.frequency.coerceIn(20f, 20_000f)

                        audioService.frequency = freq
                        audioService.start()
                        state.update {
                            it.copy(isPlaying = true, error = null)
                        }
                        startTime = System.currentTimeMillis()

                        AnalyticsLogger.logEvent(context,"tone_generator_start",JSONObject().put("tone_generator_start",true).put("source","frequency_change"))
                        AnalyticsLogger.logValue(context,true, "tone_generator_start")

                    } catch (e: Exception) {
                        // On failure, startTime stays unset and the fallback text covers
                        // exceptions without a message.
                        state.update {
                            it.copy(
                                isPlaying = false,
                                error = e.localizedMessage ?: "Error starting tone"
                            )
                        }
                    }
                }
            }
            ToneReset -> {
                state.update {
                    it.copy(
                        showHint = false
                    )
                }
                // With this flag set, the initial showHint check is false whatever the count.
                repository.hintDisabled = true
                val count = repository.preferences.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0)
                // The count is read and then written. apply() saves it without waiting for the
                // write.
                repository.preferences.edit().putInt("TONE_HINT_DISMISS_COUNT_KEY",count.plus(1)).apply()

                AnalyticsLogger.logValue(context,true,"tone_button_close")

            }
        }

    }
}
