package components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AccentColor
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.Gray
import water.eject.speaker.cleaner.core.theme.TitleColor
import water.eject.speaker.cleaner.core.theme.White

/**
 * Hosts content and turns a vertical drag on it into frequency steps: each pixel dragged up adds
 * one to the frequency, each pixel down takes one away.
 */
@Composable
fun frequencyContainer(
    modifier: Modifier,
    onFrequencyChange: (Float) -> Unit,
    content: @Composable () -> Unit,
) {
    val onChange by rememberUpdatedState(onFrequencyChange)
    BoxWithConstraints(
        modifier.pointerInput(Unit) {
            detectVerticalDragGestures { change, dragAmount ->
                change.consume()
                // Screen y grows downwards, so an upward swipe (negative amount) raises the tone.
                onChange(-dragAmount)
            }
        },
    ) {
        content()
    }
}

/**
 * The wave: a flat line while idle, moving layered waves while a tone plays. The phase state is
 * created once and shared by the animator and the drawer; both are rebuilt when the frequency or
 * the playing flag changes, so neither keeps stale values.
 */
@Composable
fun waveAnimation(
    frequency: Float,
    isPlaying: Boolean,
    modifier: Modifier = Modifier.height(320.dp).fillMaxWidth(),
) {
    val phase = remember { mutableFloatStateOf(10.0f) }
    val animator = remember(frequency, isPlaying) { WavePhaseAnimator(isPlaying, frequency, phase) }
    LaunchedEffect(frequency, isPlaying, block = animator)
    val drawer = remember(frequency, isPlaying) { WaveCanvasDrawer(frequency, isPlaying, phase) }
    Canvas(modifier, onDraw = drawer)
}

/** The swipe hint: an icon, the hint's two lines and a close button that dismisses it. */
@Composable
fun swipeHint(modifier: Modifier, text: String, touchText: String, onDismiss: () -> Unit) {
    val shape = CircleShape
    Row(
        modifier
            .height(56.dp)
            .clip(shape)
            .background(Color(0xFFF3F3F3), shape)
            .border(
                BorderStroke(
                    0.5.dp,
                    Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.1f), Color.Black.copy(alpha = 0.8f))),
                ),
                shape,
            )
            .padding(horizontal = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.padding(vertical = 8.dp).size(40.dp).shadow(3.dp, shape).background(White, shape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(painterResource(R.drawable.ic_swipe), contentDescription = text, modifier = Modifier.size(24.dp), tint = AccentColor)
        }
        Column(Modifier.weight(1f).padding(start = 4.dp)) {
            Text(text, style = TextStyle(color = TitleColor, fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = AppFontFamily))
            Text(touchText, style = TextStyle(color = Gray, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFontFamily))
        }
        IconButton(onClick = onDismiss, modifier = Modifier.padding(start = 12.dp)) {
            Icon(painterResource(R.drawable.ic_close), contentDescription = stringResource(R.string.tone_hint_close), tint = Gray)
        }
    }
}
