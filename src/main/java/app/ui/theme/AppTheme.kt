package app.ui.theme

import water.eject.speaker.cleaner.core.theme.Blue
import water.eject.speaker.cleaner.core.theme.Gray
import water.eject.speaker.cleaner.core.theme.Yellow
import water.eject.speaker.cleaner.core.theme.sfProDisplay

/** The colours of the tab bar and the rating stars, from the app's palette. */
object AppColors {
    val accent = Blue
    val active = Blue
    val inactive = Gray
    val ratingActive = Yellow
    val ratingInactive = Gray
}

object AppFonts {
    val primary = sfProDisplay
}
