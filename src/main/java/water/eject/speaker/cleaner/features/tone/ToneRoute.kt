package water.eject.speaker.cleaner.features.tone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ui.ToneScreen

@Composable
fun ToneRoute(
    onBack: () -> Unit = {},
    viewModel: ToneViewModel = hiltViewModel()
) {
    // Collect UI state
    val state by viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Local slider value for smooth updates
    val localFrequency: MutableFloatState = remember {
        // Seeded once from the first state; later ViewModel values arrive through the effect
        // below.
        mutableFloatStateOf(state.frequency)
    }

    // Pulls the slider back to the ViewModel's value. The local value keeps the ViewModel's
    // 20–20,000 Hz bounds, so the display never shows a frequency the tone does not play.
    LaunchedEffect(state.frequency) {
        localFrequency.floatValue = state.frequency
    }

    // Stops the tone when the screen pauses, stops or leaves composition. Repeated StopPlayback
    // calls do nothing once playback has stopped.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {viewModel.onEvent(ToneEvent.StopPlayback)}
                else -> { /* No-op */ }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed first so no later lifecycle event reaches this ViewModel.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            viewModel.onEvent(ToneEvent.StopPlayback)
        }
    }

    ToneScreen(
        frequency = localFrequency.floatValue,
        isPlaying = state.isPlaying,
        isTablet = state.isTablet,
        showSwipeHint = state.showHint,
        onNavigateToSettings = onBack,
        onFrequencyChange = { delta ->
            // Smoothly adjust frequency locally
            localFrequency.floatValue = (localFrequency.floatValue + delta).coerceIn(20f, 20000f)
            // Send event to ViewModel
            viewModel.onEvent(ToneEvent.FrequencyChanged(localFrequency.floatValue))
        },
        onToneHintDismissed = {
            viewModel.onEvent(ToneEvent.HintDismissed)
        },
        onPlayPauseClick = {
            viewModel.onEvent(ToneEvent.PlayPauseClicked)
        }
    )
}
