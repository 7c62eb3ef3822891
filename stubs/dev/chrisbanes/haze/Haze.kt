// Stand-in for the Haze blur library: the served releases need a newer Compose than this app's,
// and the app calls the older API (haze(state, style), hazeChild(state)). The source keeps its
// style in the shared state; a child draws that style's tint behind its content, without blur.
package dev.chrisbanes.haze

import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * blurRadius is never read here, while Haze blurs by it.
 */
data class HazeStyle(val tint: Color = Color.Unspecified, val blurRadius: Dp = 0.dp)

class HazeState {
    var style by mutableStateOf(HazeStyle())
}

fun Modifier.haze(state: HazeState, style: HazeStyle = HazeStyle()): Modifier {
    state.style = style
    return this
}

fun Modifier.hazeChild(state: HazeState): Modifier = composed {
    val tint = state.style.tint
    if (tint == Color.Unspecified) this else background(tint)
}
