/*
 * Builds Compose font families from bundled font resources and names which family serves as the
 * app default and which serves body, title and primary text.
 */
package water.eject.speaker.cleaner.core.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import water.eject.speaker.cleaner.R

/**
 * Compose uses the closest available weight when a text style requests one not listed, such as
 * SemiBold here.
 */
val benzin = FontFamily(
    Font(R.font.benzin_regular, FontWeight.Normal),
    Font(R.font.benzin_medium, FontWeight.Medium),
    Font(R.font.benzin_bold, FontWeight.Bold),
)

val sfProDisplay = FontFamily(
    Font(R.font.sf_pro_display_medium, FontWeight.Medium),
    Font(R.font.sf_pro_display_semibold, FontWeight.SemiBold),
    Font(R.font.sf_pro_display_heavy, FontWeight.ExtraBold),
)

val sfProText = FontFamily(
    Font(R.font.sf_pro_text_regular, FontWeight.Normal),
    Font(R.font.sf_pro_text_bold, FontWeight.Bold),
)

/**
 * No weight is given, so this single file is registered as the Normal weight.
 */
val manrope = FontFamily(
    Font(R.font.manrope)
)

val AppFontFamily = sfProDisplay

// Paywalls and the tab bar
object AppFonts {
    val Body = sfProText
    val Title = benzin
    val primary = sfProDisplay
}
