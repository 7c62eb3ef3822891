// Stand-in for AndroidX Media3's Compose player surface (Media3 is not served here): no video is
// rendered, the surface is a plain dark area of the size the caller gives it.
package androidx.media3.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.Player

@Composable
fun PlayerSurface(player: Player, modifier: Modifier = Modifier) {
    Box(modifier.background(Color(0xFF1E4E79)))
}
