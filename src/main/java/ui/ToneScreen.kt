/*
 * Draws the tone generator screen from values its caller owns and sends every touch back out
 * through callbacks, keeping no state of its own. A full-screen scrolling column spreads three
 * groups apart: a header with the top bar, title and frequency readout; the frequency control with
 * the wave animation inside it; and a footer with the optional swipe hint and the start or stop
 * button. Frequency and playing state flow down into the readout, the wave and the button, while
 * swipes, the hint's dismissal, the settings icon and the button flow up, so nothing on screen
 * changes until the caller recomposes with new values.
 */
package ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

import app.cleaner.ui.GradientButton

import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.PrimaryColor
import water.eject.speaker.cleaner.core.theme.StartGradient
import water.eject.speaker.cleaner.core.theme.StopGradient
import water.eject.speaker.cleaner.core.theme.TitleColor

import components.frequencyContainer
import components.swipeHint
import components.waveAnimation

import topbar.TopBar

import water.eject.speaker.cleaner.R

/**
 * Every parameter is read fresh on each recomposition, so after onFrequencyChange or
 * onPlayPauseClick the caller must pass the new frequency or isPlaying back in for the readout,
 * wave and button to follow.
 */
@Composable
fun ToneScreen(
    frequency: Float,
    isPlaying: Boolean,
    isTablet: Boolean,
    showSwipeHint: Boolean,
    onNavigateToSettings: () -> Unit,
    onFrequencyChange: (Float) -> Unit,
    onPlayPauseClick: () -> Unit,
    onToneHintDismissed: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // SpaceBetween pushes the header to the top and the footer to the bottom with the control
        // between them, and verticalScroll lets the groups scroll rather than be cut off when they
        // are taller than the screen; the bottom padding keeps 80 dp free below the footer.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 80.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the settings icon acts in this header, since the back action is an empty
            // lambda, and the readout truncates with toInt, so 440.9 Hz shows as 440.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Top bar
                TopBar(
                    title = stringResource(R.string.home_screen_title),
                    icon = R.drawable.ic_settings,
                    onIconClick = onNavigateToSettings,
                    onBackClick = {},
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Title
                Text(
                    text = stringResource(R.string.tone_title),
                    style =
                        TextStyle(
                            color = TitleColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Light,
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center,
                        ),
                )

                // Frequency display
                Text(
                    text =
                        "${frequency.toInt()} ${stringResource(R.string.tone_hz)}",
                    modifier = Modifier.fillMaxWidth(),
                    style =
                        TextStyle(
                            color = Color(0xFF197CB3),
                            fontSize = 48.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center,
                        ),
                )
            }

            // Frequency control with wave animation
            frequencyContainer(
                modifier = Modifier.fillMaxWidth(),
                onFrequencyChange = onFrequencyChange,
            ) {
                // The wave sits inside the container that is handed onFrequencyChange, and it
                // takes frequency and isPlaying straight from the parameters, so it redraws
                // whenever the caller passes new ones.
                waveAnimation(
                    frequency = frequency,
                    isPlaying = isPlaying,
                )
            }

            // The hint appears only while showSwipeHint is true; its dismissal only calls
            // onToneHintDismissed, so it stays hidden only if the caller then passes false.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Swipe hint
                if (showSwipeHint) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                    ) {
                        // Uppercasing with Locale.ROOT gives the same letters on every device
                        // whatever the user's language rules, for example a Turkish locale's
                        // dotted i.
                        swipeHint(
                            modifier =
                                Modifier.padding(
                                    bottom = 18.dp,
                                ),
                            text = stringResource(R.string.tone_to_adjust_frequency),
                            touchText = stringResource(R.string.tone_swipe_up_or_down).uppercase(Locale.ROOT),
                            onDismiss = onToneHintDismissed,
                        )
                    }
                }

                // Play / Stop button
                val buttonText =
                    if (isPlaying) {
                        stringResource(
                            R.string.tone_stop,
                        )
                    } else {
                        stringResource(R.string.tone_start)
                    }

                // Label, brush and text colour all switch on isPlaying, so the button shows the
                // stop look while a tone plays and the start look otherwise; the click just calls
                // onPlayPauseClick and leaves the toggling to the caller.
                GradientButton(
                    modifier =
                        Modifier.padding(
                            horizontal = 24.dp,
                        ),
                    brush =
                        if (isPlaying) {
                            StopGradient
                        } else {
                            StartGradient
                        },
                    text = buttonText,
                    textColor =
                        if (isPlaying) {
                            TitleColor
                        } else {
                            PrimaryColor
                        },
                    onClick = { onPlayPauseClick() },
                )

                // Keeps 20 dp between the button and the column's 80 dp bottom padding.
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
