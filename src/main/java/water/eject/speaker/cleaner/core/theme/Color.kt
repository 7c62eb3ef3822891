/*
 * Holds the app's shared Compose colors, gradient brushes and decibel color rule as top-level
 * values. Later groups alias the base palette per screen family, so changing a base color such as
 * Blue changes every alias built on it.
 */
package water.eject.speaker.cleaner.core.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import kotlin.collections.listOf

val White = Color(0xFFFFFFFF)
val BlackLight = Color(0xFF111111)
val ColorBlackPure = Color(0xFF0D0D0D)
val Black = Color(0xFF000000)
/**
 * Near-black at 35% alpha, so whatever lies beneath shows through.
 */
val GrayLight = ColorBlackPure.copy(alpha = 0.35f)
val Gray = Color(0xFF7F8FAC)
val Green = Color(0xFF34C759)
val Pink = Color(0xFFFF2D55)
val Orange = Color(0xFFFF8800)
val Yellow = Color(0xFFFFBB00)
val Blue = Color(0xFF4A99C5)
val Violet = Color(0xFF5F6B99)
/**
 * The leading 0x1A byte is the alpha channel, about 10% opacity.
 */
val GrayTransparent = Color(0x1AB9B9B9)
val FillsVibrantTertiary = Color(0xFFEDEDED)

val horizontalGradient = Brush.horizontalGradient(
    listOf(Color(0xFF282828), BlackLight)
)

val HorizontalBlueLight = Brush.horizontalGradient(
    listOf(Color(0xFFE6F8FF), Color(0xFFD6F0FF)),
)

val HorizontalBlueIntensive = Brush.horizontalGradient(
    listOf(Color(0xFF69D5FE), Blue)
)

/**
 * Both ends fade to full transparency, with red in the upper quarter and blue in the lower
 * quarter, so the bar blends into its background at top and bottom.
 */
val verticalBarGradient = Brush.verticalGradient(
    0.0f to Color(0xFFFF453A).copy(alpha = 0.0f),
    0.25f to Color(0xFFFF453A),
    0.35f to Color(0xFFFF8800),
    0.65f to Color(0xFF5AC8FA),
    0.75f to Color(0xFF276AD9),
    1.0f to Color(0xFF276AD9).copy(alpha = 0.0f)
)

/**
 * Upper bounds are exclusive: 59.9 gives Blue, 60 gives Orange, 79.9 gives Orange, 80 or more
 * gives Pink.
 */
fun getDecibelColor(decibel: Double) = when {
    decibel < 60f -> Blue
    decibel < 80f -> Orange
    else -> Pink
}

/**
 * Widens to Double so both overloads share one set of thresholds.
 */
fun getDecibelColor(decibel: Int) = getDecibelColor(decibel.toDouble())

// Sound meter and decibel camera (light screens, dark text)
val Accent = Blue
val Background = White
val TextPrimary = BlackLight
val TextSecondary = Gray
val StartGradient = HorizontalBlueIntensive
val StopGradient = HorizontalBlueLight
val BackgroundColor = Color(0xFFF0F4F8)
val ShadowColor = Blue
val PrimaryColor = White

// Tone and speaker test screens
val AccentColor = Blue
val TitleColor = BlackLight

// Paywalls (dark video header over a white sheet), the tab bar and the rating stars
object AppColors {
    /**
     * The full path is needed because a bare Gray inside this object would refer to this property
     * itself rather than the top-level color.
     */
    val Gray = water.eject.speaker.cleaner.core.theme.Gray
    val TextPrimary = BlackLight
    val TextSecondary = water.eject.speaker.cleaner.core.theme.Gray
    val Surface = White
    val HeaderBackground = ColorBlackPure
    val accent = Blue
    val active = Blue
    val inactive = water.eject.speaker.cleaner.core.theme.Gray
    val ratingActive = Yellow
    val ratingInactive = water.eject.speaker.cleaner.core.theme.Gray
}

// Water eject screens
val TextColor = BlackLight
val SecondaryTextColor = Gray
val SurfaceColor = White
