package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.SettingItem
import topbar.TopBar
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.BlackLight
import water.eject.speaker.cleaner.core.theme.White
import water.eject.speaker.cleaner.core.theme.sfProText
import water.eject.speaker.cleaner.features.support.MonthPicker

/** The cleaning reminder: an on/off switch and the interval, picked from 1 to 12 months. */
@Composable
fun ReminderScreen(
    isEnabled: Boolean,
    intervalMonths: Int,
    onDismiss: () -> Unit,
    onToggle: (Boolean) -> Unit,
    onIntervalSelect: (Int) -> Unit,
) {
    var pickerOpen by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(White).verticalScroll(rememberScrollState())) {
        TopBar(stringResource(R.string.reminder_title), R.drawable.ic_close, onDismiss, onDismiss)
        Row(
            Modifier
                .fillMaxWidth()
                .toggleable(value = isEnabled, role = Role.Switch, onValueChange = onToggle)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.reminder_switch), Modifier.weight(1f), color = BlackLight, fontSize = 16.sp, fontFamily = sfProText)
            Switch(checked = isEnabled, onCheckedChange = null)
        }
        SettingItem(
            iconRes = null,
            title = stringResource(R.string.reminder_interval),
            multiValue = stringResource(R.string.reminder_every, intervalMonths),
            onClicked = { pickerOpen = !pickerOpen },
        )
        if (pickerOpen) {
            MonthPicker(intervalMonths, onIntervalSelect) { pickerOpen = false }
        }
    }
}
