/*
 * The cleaner's home route collects the view model's state, shows ReadyContent and an optional
 * sound sheet, and turns the view model's event flows into navigation. The select lambda writes
 * the chosen type into uiState and its seconds into repository.ejectDuration together. An
 * ejectTypeEventsFlow emission writes the repository again before navigating.
 */
package water.eject.speaker.cleaner.features.watereject

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import app.cleaner.ui.SoundSheet
import kotlinx.coroutines.flow.update
import water.eject.speaker.cleaner.features.watereject.model.EjectType

/**
 * The cleaner home screen. [duration], when given, selects that length and starts an eject as if
 * tapped, then [onDurationConsumed] clears it. [onEject] opens the ejecting screen, [onSettings]
 * the settings and [onPremium] the paywall; [showSoundTest] opens the sound sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaterEjectRoute(
    showSoundTest: Boolean = false,
    duration: Int? = null,
    onDurationConsumed: () -> Unit = {},
    onEject: () -> Unit = {},
    onSettings: () -> Unit = {},
    onPremium: () -> Unit = {},
    viewModel: WaterEjectViewModel = hiltViewModel(),
) {
    val state by viewModel.uiStateFlow.collectAsState()
    // Keyed on showSoundTest, so a new value from the caller resets visibility, while dismissing
    // only changes this local copy.
    var soundSheetVisible by remember(showSoundTest) { mutableStateOf(showSoundTest) }
    val sheetState = rememberModalBottomSheetState()

    // The chosen length is shown and stored, so the next start shows it again.
    val select: (Int) -> Unit = { seconds ->
        val type = EjectType.entries.firstOrNull { it.durationSeconds == seconds } ?: EjectType.SECONDS_30
        viewModel.uiState.update { it.copy(selectedEjectType = type) }
        viewModel.repository.ejectDuration = type.durationSeconds
    }

    // Each collector lives as long as the route. Premium events carry no data and only trigger the
    // paywall.
    LaunchedEffect(Unit) {
        viewModel.premiumEventsFlow.collect { onPremium() }
    }
    LaunchedEffect(Unit) {
        // The emitted type's seconds are stored before onEject, so the saved duration matches the
        // eject being started even if it differs from the earlier selection.
        viewModel.ejectTypeEventsFlow.collect { type ->
            viewModel.repository.ejectDuration = type.durationSeconds
            onEject()
        }
    }
    // Keyed on duration, so this reruns only when the value changes; once the caller clears it,
    // the same length can be requested again.
    LaunchedEffect(duration) {
        if (duration != null) {
            // A value matching no EjectType falls back to SECONDS_30 inside select.
            select(duration)
            onDurationConsumed()
            viewModel.onEjectClicked()
        }
    }

    // onStart is wired to onSettings, so both ReadyContent callbacks open settings.
    ReadyContent(
        state = state,
        onEject = { viewModel.onEjectClicked() },
        onSelectDuration = select,
        onSettings = onSettings,
        onStart = onSettings,
    )
    if (soundSheetVisible) {
        SoundSheet(onDismiss = { soundSheetVisible = false }, sheetState = sheetState)
    }
}
