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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import org.koin.androidx.compose.koinViewModel
import ui.ToneScreen

@Composable
fun ToneRoute(
    onBack: () -> Unit = {},
    viewModel: ToneViewModel = koinViewModel()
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

    // Pulls the slider back to the ViewModel's value. The local clamp allows 0, the ViewModel
    // clamps to 20, so a local 5 snaps back to 20.
    LaunchedEffect(state.frequency) {
        localFrequency.floatValue = state.frequency
    }

    // Stops the tone when the screen pauses, stops or leaves composition. Repeated ToneDecreased
    // calls do nothing once playback has stopped.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {viewModel.onEvent(ToneDecreased)}
                else -> { /* No-op */ }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed first so no later lifecycle event reaches this ViewModel.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            viewModel.onEvent(ToneDecreased)
        }
    }

    ToneScreen(
        frequency = localFrequency.floatValue,
        isPlaying = state.isPlaying,
        isTablet = state.isTablet,
        showHint = state.showHint,
        onBackClick = onBack,
        onFrequencyChange = { delta ->
            // Smoothly adjust frequency locally
            localFrequency.floatValue = (localFrequency.floatValue + delta).coerceIn(0f, 20000f)
            // Send event to ViewModel
            viewModel.onEvent(FrequencyChanged(localFrequency.floatValue))
        },
        onHintDismiss = {
            viewModel.onEvent(ToneReset)
        },
        onHintClick = {
            viewModel.onEvent(ToneIncreased)
        }
    )
}
