/*
 * Shows one selectable row per month, 1 to 12, all with the same title and each showing its
 * number. Tapping a row reports that month, then dismisses.
 */
package water.eject.speaker.cleaner.features.support

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import components.SettingItem
import water.eject.speaker.cleaner.R

@Composable
fun MonthPicker(selectedMonth: Int, onMonthSelected: (Int) -> Unit, onDismiss: () -> Unit) {
    for (month in 1..12) {
        val title = stringResource(id = R.string.settings_month)
        SettingItem(iconRes = null,
            title = title,
            multiValue = month.toString(),
            isSelect = selectedMonth == month,
            onClicked = {
                onMonthSelected(month)
                onDismiss()

            })
    }
}
