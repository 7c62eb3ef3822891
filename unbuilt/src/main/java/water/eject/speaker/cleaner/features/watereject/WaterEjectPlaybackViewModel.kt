/*
 * Holds playback progress, the stage and one-time events for the eject screen, which
 * EjectProgressLambda fills in. Its polling job and player are torn down both on clear and on an
 * explicit stop; only the explicit stop also sets stopped.
 */
package water.eject.speaker.cleaner.features.watereject

import app.audio.SoundPlayer
import app.base.BaseViewModel
import app.preferences.PreferencesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the water eject playback.
 */
class WaterEjectPlaybackViewModel(
    val audioPlayer: SoundPlayer,
    val repository: PreferencesRepository
) : BaseViewModel() {

    // Playback progress in percent and the current eject stage (0..4)
    val progressPercentState = MutableStateFlow(1)
    val progressPercentFlow = progressPercentState.asStateFlow()

    /**
     * The stage matches the 0 to 4 buckets computed from elapsed time.
     */
    val stageState = MutableStateFlow(0)
    val stageFlow = stageState.asStateFlow()

    // One-time events
    val resetEvents = MutableSharedFlow<Unit>()
    val resetEventsFlow = resetEvents.asSharedFlow()

    val finishEvents = MutableSharedFlow<Unit>()
    val finishEventsFlow = finishEvents.asSharedFlow()

    // Internal controls
    var pollingJob: Job? = null
    val stopped = MutableStateFlow(false)

    override fun onCleared() {
        // The polling job is cancelled first so the chain does not launch another round that reads
        // the player after it is stopped and reset.
        pollingJob?.cancel()
        audioPlayer.player?.stop()
        audioPlayer.player?.reset()
    }

    fun stopPlayback() {
        pollingJob?.cancel()
        audioPlayer.player?.stop()
        audioPlayer.player?.reset()
        stopped.value = true
    }
}
