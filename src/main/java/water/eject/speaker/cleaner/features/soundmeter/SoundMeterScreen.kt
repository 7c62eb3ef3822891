/*
 * Sound meter screen, split in two layers. SoundMeterRoute joins the mic permission, the
 * recorder's flows and the view model into one immutable SoundMeterState, and SoundMeterScreen
 * only draws that state and reports taps back. The recorder supplies current, average, minimum and
 * maximum decibels and the frequency. The view model's two shared flows either reset the button
 * with a toast or hand control to the paywall. Measuring is stopped on entering the screen, on
 * leaving the composition and before the camera opens, so only an explicit start tap leaves it
 * running.
 */
package water.eject.speaker.cleaner.features.soundmeter

import analytics.AnalyticsLogger
import android.Manifest
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import app.cleaner.ui.GradientButton
import app.ui.dragslider.DecibelGauge
import app.ui.dragslider.MeterCard
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import device.isTablet
import kotlinx.coroutines.launch
import topbar.TopBar
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.di.rememberDecibelMeter
import water.eject.speaker.cleaner.core.theme.Accent
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.Background
import water.eject.speaker.cleaner.core.theme.HorizontalBlueLight
import water.eject.speaker.cleaner.core.theme.StartGradient
import water.eject.speaker.cleaner.core.theme.StopGradient
import water.eject.speaker.cleaner.core.theme.TextPrimary
import water.eject.speaker.cleaner.core.theme.TextSecondary
import water.eject.speaker.cleaner.core.theme.getDecibelColor as decibelColor
import water.eject.speaker.cleaner.core.util.DecibelMeter

const val METER_FLAGS = 0

const val SCREEN_FLAGS = 0

/**
 * Stateful entry point that owns the isRecording flag and the permission state, collects the
 * recorder readings and delegates all drawing to SoundMeterScreen. The OptIn is needed for
 * Accompanist's experimental permission API.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun SoundMeterRoute(
    onSettingsClick: () -> Unit,
    onCameraClick: () -> Unit,
    onPermissionDenied: () -> Unit,
    viewModel: SoundMeterViewModel = hiltViewModel(),
) {
    // This context is used both for the toasts and for the tablet check.
    val context = LocalContext.current
    val permission = Manifest.permission.RECORD_AUDIO
    // rememberPermissionState keeps the RECORD_AUDIO status across recompositions and refreshes it
    // when the system dialog returns.
    val permissionState = rememberPermissionState(permission)
    // Tracks the button state, set as soon as it is tapped rather than when the recorder actually
    // starts, so later events must be able to reset it.
    var isRecording by remember { mutableStateOf(false) }

    // The route only reads this recorder's flows; starting and stopping always go through the view
    // model.
    val recorder: DecibelMeter = rememberDecibelMeter()
    // collectAsState turns each StateFlow into Compose state, so every new reading recomposes the
    // screen; delegated with by, the values below are plain numbers.
    val decibelCurrent by recorder.currentDecibel.collectAsState()
    val decibelAvg by recorder.averageDecibel.collectAsState()
    val decibelMax by recorder.maxDecibel.collectAsState()
    val decibelMin by recorder.minDecibel.collectAsState()
    val hzCurrent by recorder.frequency.collectAsState()

    // Any emission on toastMutableFlow resets the button to "start". The coroutine's else branch
    // emits the mic-permission toast id here when recording cannot begin.
    LaunchedEffect(Unit) {
        // The key Unit never changes, so this collector and the three effects below are each
        // launched once and run for as long as the route stays composed.
        viewModel.toastMutableFlow.collect {
            isRecording = false
            // The toast is shown even when the button was already in its start state.
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    // Runs once on entering the screen, so a measurement left running from an earlier visit is
    // stopped before the user taps start.
    LaunchedEffect(Unit) {
        viewModel.stopMeasuring()
    }

    // dbMutableFlow carries no data; every emission (a blocked start or camera tap) hands control
    // to the caller's paywall navigation.
    LaunchedEffect(Unit) {
        viewModel.dbMutableFlow.collect { onPermissionDenied() }
    }

    // Leaving the composition stops the recorder and clears the flag, so sampling does not
    // continue after the screen is gone.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.stopMeasuring()
            isRecording = false
        }
    }

    // Current dB and Hz are truncated by toInt() (for example 63.9 becomes 63). Average, min and
    // max are passed on unchanged.
    val state = SoundMeterState(
        isRecording = isRecording,
        decibelCurrent = decibelCurrent.toInt(),
        decibelAvg = decibelAvg,
        decibelMax = decibelMax,
        decibelMin = decibelMin,
        hzCurrent = hzCurrent.toInt(),
        isTablet = isTablet(context)
    )

    // The camera action stops measuring before navigating, so the recorder is not left running
    // behind the next screen. The camera counts against the free allowance like a start.
    SoundMeterScreen(
        state = state,
        onSettingsClick = onSettingsClick,
        onCameraClick = {
            viewModel.stopMeasuring()
            viewModel.viewModelScope.launch {
                // The launch runs in viewModelScope, so the suspending check can outlive this
                // composition. When checkTestCount returns false, nothing else happens here;
                // navigation and analytics happen only when it returns true.
                if (viewModel.checkTestCount()) {
                    // Both analytics calls use the view model's context rather than the
                    // composition's, and they run before navigation.
                    AnalyticsLogger.logEvent(viewModel.context, "dB_meter_camera", null)
                    AnalyticsLogger.setUserProperty(viewModel.context, true, "dB_meter_camera")
                    onCameraClick()
                }
            }
        },
        onMeasureClick = { recording ->
            // Without the permission the tap only asks for it; the next tap starts.
            if (!permissionState.status.isGranted) {
                permissionState.launchPermissionRequest()
            } else {
                // recording is the flag as drawn, so the new value is its inverse. A tap while
                // false sets true and calls startMeasuring; a tap while true sets false and calls
                // stopMeasuring.
                isRecording = !recording
                if (recording) {
                    viewModel.stopMeasuring()
                } else {
                    viewModel.startMeasuring()
                }
            }
        }
    )
}

/**
 * Stateless layout: everything it draws comes from state and every tap is forwarded through the
 * three callbacks, so it holds no state of its own beyond the scroll position.
 */
@Composable
internal fun SoundMeterScreen(
    state: SoundMeterState,
    onSettingsClick: () -> Unit,
    onCameraClick: () -> Unit,
    onMeasureClick: (Boolean) -> Unit,
) {
    // The bottom padding comes after verticalScroll, so the 80 dp gap is part of the scrolled
    // content and scrolls with it.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
            .background(Background)
            .verticalScroll(rememberScrollState())
            .padding(bottom = 80.dp)
    ) {
        // onBackClick is an empty lambda, so the top bar's back action does nothing on this
        // screen, while the icon opens settings.
        TopBar(
            title = stringResource(R.string.home_screen_title),
            icon = R.drawable.ic_settings,
            onIconClick = onSettingsClick,
            onBackClick = {},
        )

        Spacer(modifier = Modifier.height(20.dp))
        // FontWeight(300) is the light weight on the 1 to 1000 scale.
        Text(
            text = stringResource(R.string.meter_title),
            style = TextStyle(
                color = TextPrimary,
                fontSize = 32.sp,
                fontWeight = FontWeight(300),
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
            )
        )
        // Together with the matching spacer further down, this centres the gauge row between the
        // title and the start/stop button.
        Spacer(modifier = Modifier.weight(1f))
        // The gauge and the card column share this full-width row with a 12 dp gap and are centred
        // vertically, so the shorter of the two lines up with the middle of the taller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // On phones the weights 0.8 and 1.2 give the gauge 40% of the row width and the cards
            // 60%. On tablets the split is 50/50, and the gauge gets an extra 60 dp start inset.
            DecibelGauge(
                modifier = Modifier
                    .fillMaxHeight()
                    .then(
                        if (state.isTablet) Modifier.weight(1f).padding(start = 60.dp)
                        else Modifier.weight(0.8f)
                    ),
                decibel = state.decibelCurrent,
            )
            // The weight fixes this column's share of the row, and fillMaxWidth makes it fill that
            // share.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (state.isTablet) Modifier.weight(1f) else Modifier.weight(1.2f)),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // widthIn comes before fillMaxWidth, so each card fills the column but stays
                // between 250 and 300 dp wide.
                MeterCard(
                    modifier = Modifier.widthIn(250.dp, 300.dp).fillMaxWidth(),
                    value = state.hzCurrent.toString(),
                    valueSize = 56.sp,
                    unit = stringResource(R.string.meter_hz),
                    unitSize = 24.sp,
                    valueColor = Accent,
                    label = stringResource(R.string.meter_status_hz),
                    labelSize = 12.sp,
                    labelColor = TextSecondary,
                )
                // The main dB card colours its value by level through getDecibelColor, imported as
                // decibelColor, using the truncated current reading.
                MeterCard(
                    modifier = Modifier.widthIn(250.dp, 300.dp).fillMaxWidth(),
                    value = state.decibelCurrent.toString(),
                    valueSize = 56.sp,
                    unit = stringResource(R.string.meter_db),
                    unitSize = 24.sp,
                    valueColor = decibelColor(state.decibelCurrent),
                    label = stringResource(R.string.meter_status_db),
                    labelSize = 12.sp,
                    labelColor = TextPrimary,
                )
                // The average card uses smaller 40 sp value text with a unit of the same size and
                // a fixed primary colour, unlike the level-coloured current card.
                MeterCard(
                    modifier = Modifier.widthIn(250.dp, 300.dp).fillMaxWidth(),
                    value = state.decibelAvg.toString(),
                    valueSize = 40.sp,
                    unit = stringResource(R.string.meter_db),
                    unitSize = 40.sp,
                    valueColor = TextPrimary,
                    label = stringResource(R.string.meter_average),
                    labelSize = 12.sp,
                    labelColor = TextSecondary,
                )
                // Min and max share this row with equal weights, so each takes half of the 250–300
                // dp width.
                Row(
                    modifier = Modifier.widthIn(250.dp, 300.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Min and max are coloured by their own values with the same level function as
                    // the current reading.
                    MeterCard(
                        modifier = Modifier.weight(1f),
                        value = state.decibelMin.toString(),
                        valueSize = 24.sp,
                        unit = stringResource(R.string.meter_db),
                        unitSize = 24.sp,
                        valueColor = decibelColor(state.decibelMin),
                        label = stringResource(R.string.meter_minimum),
                        labelSize = 10.sp,
                        labelColor = TextSecondary,
                    )
                    MeterCard(
                        modifier = Modifier.weight(1f),
                        value = state.decibelMax.toString(),
                        valueSize = 24.sp,
                        unit = stringResource(R.string.meter_db),
                        unitSize = 24.sp,
                        valueColor = decibelColor(state.decibelMax),
                        label = stringResource(R.string.meter_maximum),
                        labelSize = 10.sp,
                        labelColor = TextSecondary,
                    )
                }
                // The camera button sits in the card column, capped at 300 dp, and only calls
                // through; stopping, the count check and analytics all happen in the route.
                GradientButton(
                    modifier = Modifier.widthIn(max = 300.dp),
                    text = stringResource(R.string.meter_camera),
                    brush = HorizontalBlueLight,
                    textColor = TextPrimary,
                    iconRes = R.drawable.ic_camera,
                    onClick = { onCameraClick() }
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        // The current recording flag is passed to onMeasureClick, and the route uses it to decide
        // between stop and start. Label, gradient and text colour all switch on the same flag.
        GradientButton(
            modifier = Modifier.padding(horizontal = 24.dp),
            text = if (state.isRecording) stringResource(R.string.meter_stop) else stringResource(R.string.meter_start),
            brush = if (state.isRecording) StopGradient else StartGradient,
            textColor = if (state.isRecording) TextPrimary else Background,
            onClick = { onMeasureClick(state.isRecording) },
        )
        // A fixed 20 dp gap under the start/stop button, inside the scrolled 80 dp bottom padding.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
