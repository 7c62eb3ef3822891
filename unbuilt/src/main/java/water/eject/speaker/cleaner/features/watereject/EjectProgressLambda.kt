/*
 * Drives the playback screen's events and progress. Variants 0 and 1 emit finish and reset events,
 * while variant 2 is a polling loop that updates the percent and stage every 500 ms. It then
 * launches its next round and stores that job in pollingJob, so cancelling the job ends the chain.
 */
package water.eject.speaker.cleaner.features.watereject

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EjectProgressLambda(
    private val viewModel: WaterEjectPlaybackViewModel,
    private val variant: Int,
) {
    suspend fun invoke() {
        when (variant) {
            0 -> viewModel.finishEvents.emit(Unit)
            1 -> viewModel.resetEvents.emit(Unit)
            else -> {
                delay(500L)
                val player = viewModel.audioPlayer.player
                // If the player is missing or the division throws, e.g. on a zero duration,
                // percent falls back to 0; a position of 7500 in a duration of 15000 gives 50.
                val percent = player?.let { runCatching { it.currentPosition * 100 / it.duration }.getOrNull() } ?: 0
                viewModel.progressPercentState.value = percent

                val elapsedSeconds = player?.let { runCatching { it.currentPosition / 1000 }.getOrNull() } ?: 0
                val target = viewModel.repository.preferences.getInt("EJECT_DURATION_KEY", 15)
                // Stages run from 0 to 4; with a 30-second target, 15 seconds elapsed is past 14
                // but under 22, giving stage 2.
                val bucket = when (target) {
                    15 -> when { elapsedSeconds < 4 -> 0; elapsedSeconds < 7 -> 1; elapsedSeconds < 11 -> 2; elapsedSeconds < 13 -> 3; else -> 4 }
                    30 -> when { elapsedSeconds < 4 -> 0; elapsedSeconds < 14 -> 1; elapsedSeconds < 22 -> 2; elapsedSeconds < 28 -> 3; else -> 4 }
                    60 -> when { elapsedSeconds < 18 -> 0; elapsedSeconds < 34 -> 1; elapsedSeconds < 43 -> 2; elapsedSeconds < 58 -> 3; else -> 4 }
                    else -> 0
                }
                viewModel.stageState.value = bucket
                viewModel.pollingJob = viewModel.viewModelScope.launch {
                    EjectProgressLambda(viewModel, 2).invoke()
                }
            }
        }
    }
}
