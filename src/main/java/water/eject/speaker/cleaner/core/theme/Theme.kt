/*
 * Supplies the app's Material 3 theme: one fixed light colour scheme, built once from the palette
 * colours and applied to everything WaterEjectTheme wraps; there is no dark variant.
 */
package water.eject.speaker.cleaner.core.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val LightColors = lightColorScheme(
    primary = Blue,
    secondary = Violet,
    background = White,
    surface = White,
    onPrimary = White,
    onBackground = BlackLight,
    onSurface = BlackLight,
)

/** The app's light Material theme over the colours of Color.kt. */
@Composable
fun WaterEjectTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
