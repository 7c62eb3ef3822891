package app.ui.dragslider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.Accent
import water.eject.speaker.cleaner.core.theme.TextPrimary
import water.eject.speaker.cleaner.core.theme.TextSecondary
import water.eject.speaker.cleaner.core.theme.getDecibelColor
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterState

/** The decibel camera's overlay: the current dB and Hz over the average, minimum and maximum. */
@Composable
fun SoundMeterCard(state: SoundMeterState) {
    val db = stringResource(R.string.meter_db)
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            MeterCard(Modifier.width(150.dp), state.decibelCurrent.toString(), 32.sp, db, 16.sp,
                getDecibelColor(state.decibelCurrent), stringResource(R.string.meter_status_db), 10.sp, TextPrimary)
            MeterCard(Modifier.width(150.dp), state.hzCurrent.toString(), 32.sp, stringResource(R.string.meter_hz), 16.sp,
                Accent, stringResource(R.string.meter_status_hz), 10.sp, TextSecondary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            MeterCard(Modifier.width(98.dp), state.decibelAvg.toString(), 20.sp, db, 12.sp,
                TextPrimary, stringResource(R.string.meter_average), 10.sp, TextSecondary)
            MeterCard(Modifier.width(98.dp), state.decibelMin.toString(), 20.sp, db, 12.sp,
                getDecibelColor(state.decibelMin), stringResource(R.string.meter_minimum), 10.sp, TextSecondary)
            MeterCard(Modifier.width(98.dp), state.decibelMax.toString(), 20.sp, db, 12.sp,
                getDecibelColor(state.decibelMax), stringResource(R.string.meter_maximum), 10.sp, TextSecondary)
        }
    }
}
