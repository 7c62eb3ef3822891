/*
 * Holds the water eject screen's state and turns eject clicks into one-time events. The initial
 * state is read once from the repository at construction. Clicks run through EjectSelectionLambda,
 * which either emits the selected type on ejectTypeEvents or calls onEjectRequested, where a
 * stored counter decides between emitting the type and emitting premiumEvents. The shared flows
 * have no replay, so events sent while nothing collects are lost.
 */
package water.eject.speaker.cleaner.features.watereject

import analytics.AnalyticsLogger
import android.content.Context
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import device.isTablet
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.base.BaseViewModel
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.watereject.model.EjectType

/**
 * ViewModel for the water eject screen.
 */
@HiltViewModel
class WaterEjectViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val repository: WaterEjectRepository
) : BaseViewModel() {

    // Maps the stored eject duration to an eject type
    private val initialEjectType: EjectType = when (repository.ejectDuration) {
        // Only 15 and 60 have their own types; any other stored duration, e.g. 45, falls back to
        // SECONDS_30.
        15 -> EjectType.SECONDS_15
        60 -> EjectType.SECONDS_60
        else -> EjectType.SECONDS_30
    }

    /**
     * Each hint shows only while its dismiss count is below 3 and it is not switched off, so a
     * count of 3 hides it.
     */
    val uiState = MutableStateFlow(
        WaterEjectState(
            selectedEjectType = initialEjectType,
            showGoogleCommand =
                repository.preferences.getInt("GOOGLE_COMMAND_DISMISS_COUNT_KEY", 0) < 3 &&
                    !repository.googleCommandHidden,
            showToneHint =
                repository.preferences.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0) < 3 &&
                    !repository.hintDisabled,
            isPurchased = repository.isPurchased(),
            isTablet = isTablet(context)
        )
    )
    val uiStateFlow = uiState.asStateFlow()

    // One-time events
    val premiumEvents = MutableSharedFlow<Unit>()
    val premiumEventsFlow = premiumEvents.asSharedFlow()

    val ejectTypeEvents = MutableSharedFlow<EjectType>()
    val ejectTypeEventsFlow = ejectTypeEvents.asSharedFlow()

    /**
     * The eject button: the selected length goes out through ejectTypeEvents, or premium opens.
     */
    fun onEjectClicked() {
        viewModelScope.launch {
            EjectSelectionLambda(0, this@WaterEjectViewModel, uiState.value.selectedEjectType).invoke()
        }
    }

    suspend fun onEjectRequested(ejectType: EjectType) {
        // The count is saved before the check, so the first non-purchased eject reads 1 and runs,
        // while the second reads 2 and opens premium.
        val currentCount = repository.preferences.getInt("EJECT_COUNT_KEY", 0) + 1
        repository.preferences.edit().putInt("EJECT_COUNT_KEY", currentCount).apply()

        if (currentCount > 1) {
            AnalyticsLogger.logEvent(context, "premium_screen_trigger", null)
            premiumEvents.emit(Unit)
        } else {
            ejectTypeEvents.emit(ejectType)
        }
    }
}
