package water.eject.speaker.cleaner.features.watereject

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.base.BaseViewModel
import water.eject.speaker.cleaner.core.util.AudioPlayer
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.utils.VERIFY_PROGRESS_TIMEOUT_MS

/**
 * ViewModel for managing water ejection audio playback.
 * 
 * This ViewModel handles:
 * - Playing appropriate audio based on selected duration
 * - Tracking playback progress
 * - Managing UI updates for ejection percentage
 * - Handling playback completion and navigation
 */
@HiltViewModel
class WaterEjectingViewModel @Inject constructor(
    private val audioPlayer: AudioPlayer,
    private val repository: WaterEjectRepository,
) : BaseViewModel() {

    /**
     * Starts at 1 and keeps that value until the first poll about 500 ms after startEjecting.
     */
    private val _ejectingPercent = MutableStateFlow(1)
    val ejectingPercent: StateFlow<Int> = _ejectingPercent.asStateFlow()

    private val _currentImageIndex = MutableStateFlow(0)
    val currentImageIndex: StateFlow<Int> = _currentImageIndex.asStateFlow()

    /**
     * No replay: an event emitted while nothing collects is dropped, not delivered later.
     */
    private val _navigateBack = MutableSharedFlow<Unit>()
    val navigateBack: SharedFlow<Unit> = _navigateBack.asSharedFlow()

    private val _navigateToCompleted = MutableSharedFlow<Unit>()
    val navigateToCompleted: SharedFlow<Unit> = _navigateToCompleted.asSharedFlow()

    /**
     * Flag indicating if playback was stopped via stopPlayback().
     */
    private val _wasStoppedByBackground = MutableStateFlow(false)
    val wasStoppedByBackground: StateFlow<Boolean> = _wasStoppedByBackground.asStateFlow()

    private var progressJob: Job? = null

    /**
     * Get the appropriate audio resource ID based on selected duration
     */
    private fun getAudioResourceByDuration(): Int {
        // Any duration other than 15, 30 or 60 falls back to the 15-second clip.
        return when (repository.ejectDuration) {
            15 -> R.raw.clear_15
            30 -> R.raw.clear_30
            60 -> R.raw.clear_60
            else -> R.raw.clear_15
        }
    }

    /**
     * Calculate image index based on current playback position and selected duration.
     * Returns indices 0-4 for the 5 different images.
     */
    private fun calculateImageIndex(): Int {
        val positionSeconds = audioPlayer.getCurrentPositionInSeconds()
        val duration = repository.ejectDuration

        // A duration other than 15, 30 or 60 keeps image 0 for the whole playback.
        return when (duration) {
            // 15 seconds audio
            15 -> when {
                positionSeconds < 4 -> 0
                positionSeconds < 7 -> 1
                positionSeconds < 11 -> 2
                positionSeconds < 13 -> 3
                else -> 4
            }
            // 30 seconds audio
            30 -> when {
                positionSeconds < 4 -> 0
                positionSeconds < 14 -> 1
                positionSeconds < 22 -> 2
                positionSeconds < 28 -> 3
                else -> 4
            }
            // 60 seconds audio
            60 -> when {
                positionSeconds < 18 -> 0
                positionSeconds < 34 -> 1
                positionSeconds < 43 -> 2
                positionSeconds < 58 -> 3
                else -> 4
            }
            else -> 0
        }
    }

    /**
     * Called when the Stop button is clicked.
     * Stops playback and navigates back.
     */
    fun onStopClicked() {
        progressJob?.cancel()
        audioPlayer.stop().reset()
        viewModelScope.launch {
            _navigateBack.emit(Unit)
        }
    }

    /**
     * Reset the background stopped flag
     */
    fun resetBackgroundStopFlag() {
        _wasStoppedByBackground.value = false
    }

    /**
     * Stop playback and cancel progress updates.
     * Does NOT navigate.
     */
    fun stopPlayback() {
        progressJob?.cancel()
        audioPlayer.stop().reset()
        // Set flag to indicate playback was stopped
        _wasStoppedByBackground.value = true
    }

    private fun onComplete() {
        progressJob?.cancel()
        // Reached from the completion listener after playback has ended, so the player is only
        // reset, not stopped.
        audioPlayer.reset()
        viewModelScope.launch {
            _navigateToCompleted.emit(Unit)
        }
    }

    private fun setAudioPlayerProgress() {
        // Each tick launches the next one and stores its job here, so progressJob holds the latest
        // tick and a single cancel() stops the loop.
        progressJob = viewModelScope.launch {
            // Polls every 500 ms until cancelled, starting before the player has reported
            // prepared.
            delay(VERIFY_PROGRESS_TIMEOUT_MS)
            _ejectingPercent.value = audioPlayer.getCurrentProgressInPercents()
            // Thresholds depend on the selected duration: with 60 s at position 40, 34 ≤ 40 < 43
            // gives index 2.
            _currentImageIndex.value = calculateImageIndex()
            setAudioPlayerProgress()
        }
    }

    override fun onCleared() {
        super.onCleared()
        progressJob?.cancel()
        // Stops and resets the player when the ViewModel is discarded, whether or not playback
        // finished.
        audioPlayer.stop().reset()
    }

    /**
     * Start the audio playback with the appropriate audio file
     */
    fun startEjecting() {
        _wasStoppedByBackground.value = false
        val audioResId = getAudioResourceByDuration()
        audioPlayer.init(audioResId)
            .setOnPreparedListener {
                // Playback begins only from the prepared callback, never directly after init.
                audioPlayer.start()
            }
            .setOnCompletionListener { onComplete() }
        setAudioPlayerProgress()
    }
}
