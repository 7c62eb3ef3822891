/*
 * Connects the support screen to its view model. Screen callbacks become view-model events, and a
 * single collector turns the view model's effects into navigation, share or browser intents, or a
 * toast. State flows one way from uiState into the subscription, consent and rate-dialog flags.
 * The consent button skips the view model and calls the consent manager directly. The navigation
 * callbacks default to no-ops, so an unhandled destination does nothing.
 */
package water.eject.speaker.cleaner.features.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.collectLatest
import ui.SupportScreen
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.di.rememberGoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.support.SupportEffect.*
import water.eject.speaker.cleaner.features.support.SupportEvent.*
import np.NPFog

@Composable
fun SupportRoute(
    onBack: () -> Unit = { },
    onNavigateToExternalLink: (String, String) -> Unit = { _, _ -> },
    onNavigateToReminder: () -> Unit = {},
    onNavigateToPremium: () -> Unit = {},
    viewModel: SupportViewModel = hiltViewModel()
) {
    // Each new uiState value triggers a recomposition, which updates the flags passed to
    // SupportScreen.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val consentManager: GoogleMobileAdsConsentManager = rememberGoogleMobileAdsConsentManager()
    // Rebuilt on every recomposition; only sent when a ShareApp effect arrives.
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The subject and body text come from resource IDs returned by NPFog.d. The body ends with
        // the store listing address built from this app's package name.
        putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(NPFog.d(2116148450))
        )
        putExtra(
            Intent.EXTRA_TEXT,
            "\n${context.getString(NPFog.d(2116148486))}\n\nhttps://play.google.com/store/apps/details?id=${context.packageName}"
        )
    }

    // The URLs are fixed strings, while the titles are read from resources on each composition.
    // Each click sends its title together with its URL.
    val privacyPolicyUrl = "https://publisher.example/privacy-policy"
    val privacyPolicyTitle = stringResource(R.string.web_privacy_title)
    val termOfUseTitle = stringResource(R.string.web_terms_title)
    val termOfUseUrl = "https://publisher.example/terms-of-use"

    // One-off events emitted by the view model
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this collector once when the route enters composition and
        // does not restart it on recomposition. No branch suspends, so each event is handled fully
        // before collectLatest could cancel it.
        viewModel.events.collectLatest { event ->
            when (event) {
                is NavigateToReminder -> {
                    onNavigateToReminder()
                }

                is NavigateToPremium -> {
                    onNavigateToPremium()
                }
                is NavigateToExternalLink -> {
                    onNavigateToExternalLink(event.title, event.url)
                }

                is ShareApp -> {
                    // ShareApp launches the share intent directly, with no chooser.
                    context.startActivity(shareIntent)
                }

                is OpenUrl -> {
                    // The address opened here is built from the package name, not taken from the
                    // event.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                        )
                    )
                }

                is ShowToast, EmailCopied -> {
                    // ShowToast and EmailCopied produce the same short toast with the same text.
                    Toast.makeText(
                        context,
                        context.getString(NPFog.d(2116148513)),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // Every callback here except onBack and onConsentClick goes through the view model first. The
    // visible result then arrives as an effect in the collector above.
    SupportScreen(
        isSubscribed = state.isPurchased,
        isConsentFormAvailable = state.isConsentFormAvailable,
        showRateDialog = state.showRateDialog,
        onBack = onBack,
        onPremiumClick = { onPremiumClick(viewModel) },
        onContactClick = { onContactClick(viewModel) },
        onPrivacyPolicyClick = { openPrivacyPolicy(viewModel, privacyPolicyTitle, privacyPolicyUrl) },
        onTermOfUseClick = { openTermsOfUse(viewModel, termOfUseTitle, termOfUseUrl) },
        onRateClick = { onRateClick(viewModel) },
        onConsentClick = { showConsentForm(consentManager, context) },
        onReminderClick = { onReminderClick(viewModel) },
        onShareClick = { onShareClick(viewModel) },
        onRateSubmit = { stars: Int -> submitRating(viewModel, stars) },
    )
}

/**
 * This only wraps the title and URL in an ExternalLinkClicked event. Navigation happens when a
 * NavigateToExternalLink effect comes back.
 */
private fun openPrivacyPolicy(viewModel: SupportViewModel, privacyPolicyTitle: String, privacyPolicyUrl: String) {
    viewModel.onEvent(
        ExternalLinkClicked(
            privacyPolicyTitle, privacyPolicyUrl
        )
    )
}

/**
 * Works the same way as openPrivacyPolicy, but with the terms title and URL.
 */
private fun openTermsOfUse(viewModel: SupportViewModel, termOfUseTitle: String, termOfUseUrl: String) {
    viewModel.onEvent(
        ExternalLinkClicked(
            termOfUseTitle,
            termOfUseUrl
        )
    )
}

private fun onPremiumClick(viewModel: SupportViewModel) {
    viewModel.onEvent(BuyPremiumClicked)
}

/**
 * The toast for this action appears only if an EmailCopied or ShowToast effect follows.
 */
private fun onContactClick(viewModel: SupportViewModel) {
    viewModel.onEvent(CopyEmailClicked)
}

private fun onRateClick(viewModel: SupportViewModel) {
    viewModel.onEvent(RateUsClicked)
}

/**
 * LocalContext must be an Activity here, or the cast throws. The completion callback is empty, so
 * nothing in the screen state changes when the form closes.
 */
private fun showConsentForm(consentManager: GoogleMobileAdsConsentManager, context: Context) {
    (context as Activity).let { activity ->
        consentManager.loadAndForceShowConsentForm(activity, onConsentFlowComplete = {})
    }
}

private fun onReminderClick(viewModel: SupportViewModel) {
    viewModel.onEvent(ReminderClicked)
}

/**
 * The share intent starts only when the view model answers with a ShareApp effect.
 */
private fun onShareClick(viewModel: SupportViewModel) {
    viewModel.onEvent(ShareClicked)
}

private fun submitRating(viewModel: SupportViewModel, stars: Int) {
    // The stars picked in the rate dialog are sent as the RateSubmitted payload.
    viewModel.onEvent(RateSubmitted(stars))
}
