/*
 * Turns support-screen events into either a state change or a one-off effect. The rate-dialog flag
 * lives in the StateFlow, while navigation, sharing, copy confirmation and URL opening travel as
 * SupportEffect values on events. Purchase status and consent-form availability are snapshots
 * taken when the view model is created.
 */
package water.eject.speaker.cleaner.features.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.support.data.ClipboardService

/**
 * ViewModel for the Support (settings) screen: the paid state, the rate dialog and the one-off
 * effects the route turns into navigation, intents and toasts.
 */
@HiltViewModel
class SupportViewModel @Inject constructor(
    repository: WaterEjectRepository,
    private val clipboardService: ClipboardService,
    consentManager: GoogleMobileAdsConsentManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        SupportState(
            isPurchased = repository.isPurchased(),
            isConsentFormAvailable = consentManager.consentInformation.isConsentFormAvailable,
            showRateDialog = false,
        )
    )
    val uiState: StateFlow<SupportState> = _uiState.asStateFlow()

    /**
     * This MutableSharedFlow has no replay and no buffer. emit suspends until active collectors
     * take the value, and an effect emitted while nothing collects is dropped.
     */
    val events = MutableSharedFlow<SupportEffect>()

    fun onEvent(event: SupportEvent) {
        when (event) {
            SupportEvent.BuyPremiumClicked -> emit(SupportEffect.NavigateToPremium)
            SupportEvent.ShareClicked -> emit(SupportEffect.ShareApp)
            // Opening the rating emits no effect; the dialog is driven only by showRateDialog in
            // the state.
            SupportEvent.RateUsClicked -> _uiState.update { it.withShowRateDialog(true) }
            SupportEvent.ReminderClicked -> emit(SupportEffect.NavigateToReminder)
            // The route shows the consent form itself.
            SupportEvent.ManageDataClicked -> Unit
            SupportEvent.CopyEmailClicked -> {
                // The address is copied first, and EmailCopied then lets the screen confirm it.
                clipboardService.copyToClipboard(SUPPORT_EMAIL)
                emit(SupportEffect.EmailCopied)
            }
            is SupportEvent.ExternalLinkClicked -> emit(SupportEffect.NavigateToExternalLink(event.title, event.url))
            SupportEvent.RateDialogDismissed -> _uiState.update { it.withShowRateDialog(false) }
            is SupportEvent.RateSubmitted -> {
                // The dialog closes for every rating. A rating of 4 or 5 stars also emits OpenUrl,
                // while 1 to 3 stops here.
                _uiState.update { it.withShowRateDialog(false) }
                // Only a good rating is sent on to the store page.
                if (event.stars > 3) emit(SupportEffect.OpenUrl("https://play.google.com/store"))
            }
        }
    }

    private fun emit(effect: SupportEffect) {
        // Each effect gets its own coroutine, so onEvent itself never suspends and can be called
        // from plain UI callbacks.
        viewModelScope.launch { events.emit(effect) }
    }

    private companion object {
        const val SUPPORT_EMAIL = "support@publisher.example"
    }
}
