/*
 * Builds the Compose pieces of a cleaner screen: a radio selector over the EjectType entries, a
 * hint pill, a pill-shaped gradient button, a bottom sheet that loops a sound while it is shown,
 * and animated result rows with a "done" chip. Values come in as parameters and user actions go
 * out through callbacks such as onTypeSelect, onClick and onDismiss, so callers hold every piece
 * of state. SoundSheet is the only part with a resource of its own: a MediaPlayer tied to its time
 * in composition and to the host lifecycle. SummaryItem nests ResultStatusIcon, and showAnimated
 * wraps CleanerHint in a fade-and-scale transition.
 */
package app.cleaner.ui

import android.media.MediaPlayer
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import drawing.coloredShadow
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AccentColor
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.Green
import water.eject.speaker.cleaner.core.theme.SecondaryTextColor
import water.eject.speaker.cleaner.core.theme.SurfaceColor
import water.eject.speaker.cleaner.core.theme.TextColor
import water.eject.speaker.cleaner.features.watereject.model.EjectType

// Drag handle of the sound sheet
val emptyDragHandle: @Composable () -> Unit = {}

/**
 * Stateless selector: tapping a button only reports the type through onTypeSelect, and the mark
 * moves only when the caller passes the new value back as selectedType.
 */
@Composable
fun TypeSelector(
    selectedType: EjectType?,
    onTypeSelect: (EjectType) -> Unit
) {
    // The entries list follows declaration order, so reordering the enum reorders the buttons from
    // top to bottom.
    val types = EjectType.entries
    val context = LocalContext.current
    // Scrolling is off and the height is fixed at 164dp, so every EjectType entry has to fit in
    // that height. Any entries beyond it could not be reached.
    LazyColumn(
        modifier = Modifier
            .height(164.dp)
            .width(60.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.04f), CircleShape)
            .coloredShadow(Color.Black.copy(alpha = 0.3f), 8.dp, 0.dp, 2.dp, CircleShape)
            .padding(horizontal = 8.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally,
        userScrollEnabled = false
    ) {
        // There is one radio button per EjectType entry, in declaration order. A null
        // selectedType leaves every button unselected.
        items(types) { type ->
            RadioButton(
                selected = type == selectedType,
                onClick = { onTypeSelect(type) }
            )
        }
    }
}

/**
 * Pill-shaped hint with a guide icon disc on the left and a title over a line of text. The
 * caller's modifier is applied first, so its padding sits outside the pill.
 */
@Composable
fun CleanerHint(
    modifier: Modifier
) {
    // Clip comes before background and border so both follow the circle shape. Padding is last, so
    // the grey fill spans the full width while the content is inset 8dp on each side.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(Color(0xFFF3F3F3), CircleShape)
            .border(
                0.5.dp,
                Brush.verticalGradient(
                    listOf(Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.8f))
                ),
                CircleShape
            )
            .coloredShadow(Color.Black.copy(alpha = 0.3f), 8.dp, 0.dp, 2.dp, CircleShape)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding comes before size, so the disc takes 8 + 32 + 8 = 48dp of height, and that sets
        // the height of the whole row.
        Box(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .size(32.dp)
                .clip(CircleShape)
                .shadow(3.dp)
                .background(SurfaceColor),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_guide),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AccentColor
            )
        }
        // The two text lines start 4dp after the icon disc and stack vertically.
        Column(
            modifier = Modifier.padding(start = 4.dp)
        ) {
            Text(
                stringResource(R.string.cleaner_hint_title),
                style = TextStyle(
                    color = AccentColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = AppFontFamily
                )
            )
            Text(
                stringResource(R.string.cleaner_hint_text),
                style = TextStyle(
                    color = SecondaryTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = AppFontFamily
                )
            )
        }
    }
}

/**
 * Full-width pill button held between 250dp and 350dp wide: inside a 400dp parent it is 350dp, and
 * inside a 300dp parent it is 300dp. It is 48dp tall.
 */
@Composable
fun GradientButton(
    modifier: Modifier = Modifier,
    brush: Brush,
    text: String,
    textColor: Color = SurfaceColor,
    @DrawableRes iconRes: Int? = null,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The shadow is drawn before the clip so its glow stays outside the pill. The click handler
    // comes after the clip, so its ripple is cut to the pill shape.
    Box(
        modifier = modifier
            .widthIn(250.dp, 350.dp)
            .fillMaxWidth()
            .shadow(22.dp, CircleShape, ambientColor = AccentColor, spotColor = AccentColor)
            .height(48.dp)
            .clip(CircleShape)
            .background(brush, CircleShape)
            .clickable {
                onClick()
            }
            .border(
                0.5.dp,
                Brush.verticalGradient(
                    listOf(Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.8f))
                ),
                CircleShape
            )
            .coloredShadow(Color.Black.copy(alpha = 0.3f), 8.dp, 0.dp, 2.dp, CircleShape),
        contentAlignment = Alignment.CenterStart
    ) {
        // With no iconRes only the text is shown. Otherwise the icon sits at the start, inset
        // 30dp, because the Box aligns children to CenterStart.
        iconRes?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 30.dp)
                    .size(24.dp),
                tint = AccentColor
            )
        }
        // Box stacks its children, and this text spans the full width with centered alignment, so
        // the label stays centered on the button whether or not there is an icon.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = textColor,
                fontSize = 20.sp,
                fontWeight = FontWeight(400),
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        )
    }
}

/**
 * Bottom sheet that plays the test sound in a loop for as long as it stays in composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SoundSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps a single player across recompositions. A fresh one is made each time the
    // sheet enters composition, and it is already prepared, so start() can be called directly.
    val mediaPlayer = remember {
        MediaPlayer.create(context, R.raw.test_sound).apply {
            isLooping = true
        }
    }
    // Keyed on Unit, so playback starts once on entry. On leaving composition the player is
    // stopped and released, and a released player cannot be started again.
    DisposableEffect(Unit) {
        mediaPlayer.start()
        onDispose {
            mediaPlayer.stop()
            mediaPlayer.release()
        }
    }
    // Pauses the sound when the host goes to ON_PAUSE and restarts it on ON_RESUME, so it does not
    // keep playing in the background. A newly added observer is brought up to the current state,
    // so an ON_RESUME arrives at once and calls start() on a player that is already playing, which
    // leaves it playing.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> mediaPlayer.pause()
                Lifecycle.Event.ON_RESUME -> mediaPlayer.start()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Tints every layer of the animation with the accent color
    val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        AccentColor.hashCode(),
        BlendModeCompat.SRC_ATOP
    )
    // The "**" key path matches every layer of a Lottie composition.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = colorFilter,
            keyPath = arrayOf("**")
        )
    )
    // With the empty drag handle the sheet shows no grip. Dismissal only calls onDismiss, and
    // playback stops only when the caller then removes SoundSheet from composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = SurfaceColor,
        dragHandle = emptyDragHandle
    ) {
    }
}

/**
 * A result row that appears when [visible]: icon, label and, when [checked], the "done" mark.
 */
@Composable
fun SummaryItem(
    modifier: Modifier,
    iconRes: Int,
    text: String,
    visible: Boolean,
    checked: Boolean
) {
    // Entry fades in over 500ms while sliding up from half the row's height, so a 56dp row starts
    // 28dp lower. Exit is a quicker 300ms fade with no slide.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(500, easing = FastOutSlowInEasing)) +
            slideInVertically(
                animationSpec = tween(500, easing = FastOutSlowInEasing),
                initialOffsetY = { it / 2 }
            ),
        exit = fadeOut(tween(300))
    ) {
        // The large shadow uses a translucent blue for both the ambient and spot colors, which
        // gives the row a soft colored halo.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .shadow(52.dp, CircleShape, ambientColor = Color(0x40276AD9), spotColor = Color(0x40276AD9))
                .height(56.dp)
                .clip(CircleShape)
                .background(Color.White, CircleShape)
                .border(
                    0.5.dp,
                    Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.8f))
                    ),
                    CircleShape
                )
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Image applies no tint, so the icon keeps the drawable's own colors.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            Text(
                text = text,
                modifier = Modifier.padding(start = 8.dp),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = AppFontFamily,
                    lineHeight = 18.sp
                )
            )
            // Takes the spare width, pushing the status mark to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The chip animates apart from the row, so checked can switch on after the row has
            // already appeared.
            ResultStatusIcon(checked)
        }
    }
}

/**
 * The "done" chip with its checkmark, shown when [show] is true.
 */
@Composable
fun ResultStatusIcon(show: Boolean) {
    // No transitions are given, so the default fade and expand is used on entry and the default
    // fade and shrink on exit.
    AnimatedVisibility(visible = show) {
        Row(
            modifier = Modifier
                .shadow(4.dp, CircleShape)
                .height(32.dp)
                .clip(CircleShape)
                .background(Green, CircleShape)
                .border(
                    0.5.dp,
                    Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.8f))
                    ),
                    CircleShape
                )
                .coloredShadow(Color.White.copy(alpha = 0.8f), 8.dp, shape = CircleShape)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.cleaner_done),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = AppFontFamily,
                    lineHeight = 16.sp
                )
            )
            // A 9dp checkmark placed 8dp after the "done" label.
            Image(
                painter = painterResource(R.drawable.ic_checkmark),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(9.dp)
            )
        }
    }
}

/**
 * Shows the hint by fading it in while scaling from 80% over 400ms. It leaves by fading and
 * shrinking back to 80% in 200ms.
 */
@Composable
fun showAnimated(visible: Boolean) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(400, easing = FastOutSlowInEasing)) +
            scaleIn(tween(400, easing = FastOutSlowInEasing), initialScale = 0.8f),
        exit = fadeOut(tween(200)) + scaleOut(tween(200), targetScale = 0.8f)
    ) {
        // A bare Modifier adds no outer spacing, so the hint takes the full width of the parent.
        CleanerHint(Modifier)
    }
}
