package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.SettingItem
import dialogs.ResultDialog
import topbar.TopBar
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.Gray
import water.eject.speaker.cleaner.core.theme.White
import water.eject.speaker.cleaner.core.theme.sfProText

/**
 * The settings screen: premium (only for a user who has not paid), rate, share, reminder and
 * contact, ad consent (when a form is available), and the legal pages. [onRateSubmit]
 * receives the stars picked in the rate dialog.
 */
@Composable
fun SupportScreen(
    isSubscribed: Boolean,
    isConsentFormAvailable: Boolean,
    showRateDialog: Boolean,
    onBack: () -> Unit,
    onPremiumClick: () -> Unit,
    onContactClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermOfUseClick: () -> Unit,
    onRateClick: () -> Unit,
    onConsentClick: () -> Unit,
    onReminderClick: () -> Unit,
    onShareClick: () -> Unit,
    onRateSubmit: (Int) -> Unit,
) {
    Column(Modifier.fillMaxSize().background(White).verticalScroll(rememberScrollState())) {
        TopBar(stringResource(R.string.settings), R.drawable.ic_close, onBack, onBack)
        if (!isSubscribed) {
            SettingItem(null, stringResource(R.string.support_premium), onClicked = onPremiumClick)
        }
        Label(R.string.support_general)
        SettingItem(null, stringResource(R.string.support_rate_us), onClicked = onRateClick)
        SettingItem(null, stringResource(R.string.support_share), onClicked = onShareClick)
        SettingItem(null, stringResource(R.string.reminder_title), onClicked = onReminderClick)
        SettingItem(null, stringResource(R.string.support_contact), onClicked = onContactClick)
        if (isConsentFormAvailable) {
            SettingItem(null, stringResource(R.string.support_manage_data), onClicked = onConsentClick)
        }
        Label(R.string.support_about)
        SettingItem(null, stringResource(R.string.web_privacy_title), onClicked = onPrivacyPolicyClick)
        SettingItem(null, stringResource(R.string.web_terms_title), onClicked = onTermOfUseClick)
    }
    if (showRateDialog) {
        ResultDialog(onRateSubmit)
    }
}

@Composable
private fun Label(text: Int) {
    Text(stringResource(text), Modifier.padding(start = 16.dp, top = 16.dp), color = Gray, fontSize = 13.sp, fontFamily = sfProText)
}
