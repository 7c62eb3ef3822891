/*
 * Connects the stereo test screen to its view model. It collects the UI state and turns each value
 * on the view model's events flow into premium navigation. It also sends ForceStop when the
 * lifecycle pauses or stops, or when the route leaves composition.
 */
package water.eject.speaker.cleaner.features.test

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import kotlinx.coroutines.flow.collectLatest

import ui.TestScreen

@Composable
fun TestRoute(
    onBack: () -> Unit = {},
    onNavigateToPremium: () -> Unit = {},
    viewModel: TestViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // This is keyed on Unit, so one collector runs for as long as the route stays in composition.
    // Because events has no replay, a signal sent before this collector starts is lost.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest { onNavigateToPremium() }
    }

    // Keying on lifecycleOwner means a new owner gets the observer and the old owner loses it.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Pause and stop both send ForceStop. The view model ignores the second one
                // because the test is no longer active by then.
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                    viewModel.onEvent(TestEvent.ForceStop)
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Leaving composition also stops a running test, even if no pause event arrived. When
        // nothing is running, the view model ignores it.
        onDispose {
            viewModel.onEvent(TestEvent.ForceStop)
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    TestScreen(state = state, onEvent = viewModel::onEvent, onBack = onBack)
}
