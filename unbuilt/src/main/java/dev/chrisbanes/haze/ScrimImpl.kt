package dev.chrisbanes.haze

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

internal class ScrimImpl : AndroidHazeNode.Impl {
    private var effects: List<Effect> = emptyList()

    /**
     * Boosts alpha linearly with blur, capped at 1. For example, a tint alpha of 0.4 at a 36dp
     * blur becomes 0.4 × 1.5 = 0.6, and at 72dp or more it is doubled before the cap.
     */
    private fun Color.boostAlphaForBlurRadius(blurRadius: Dp): Color {
        val maxBlurRadius = 72.dp
        return copy(
            // We boost the alpha to account for the blurRadius. We don't touch the color components
            // of the tint to avoid having them influence the perceived value of the alpha.
            alpha = (alpha * (1f + (blurRadius / maxBlurRadius))).coerceAtMost(1f),
        )
    }

    /**
     * Scrims are drawn over the content, never under it.
     */
    override fun ContentDrawScope.draw() {
        drawContent()
        for (effect in effects) {
            // Paths are built at the origin from bounds.size, so the canvas is moved to the area's
            // top-left before drawing.
            drawContext.transform.translate(
                effect.bounds.topLeft.x,
                effect.bounds.topLeft.y,
            )
            drawPath(
                path = effect.path,
                color = effect.tint,
            )
            // Undoes the translation so the next effect and any later drawing start from the
            // original origin.
            drawContext.transform.translate(
                -effect.bounds.topLeft.x,
                -effect.bounds.topLeft.y,
            )
        }
    }

    /**
     * Paths from the previous effects go back to the pool before new ones are taken, so each path
     * belongs to one effect at a time. Invalid areas and areas with no local bounds get no effect.
     * Always returns true.
     */
    override fun update(
        state: HazeState,
        defaultStyle: HazeStyle,
        position: Offset,
        density: Density,
        layoutDirection: LayoutDirection,
    ): Boolean {
        // Now release the previous effect paths
        effects.asSequence()
            // Map to the paths of each effect
            .map(Effect::path)
            // Release the actual Path instances to their respective pools
            .forEach { path -> pathPool.releasePath(path) }

        // Now create the new Effects
        effects = state.areas.asSequence()
            // Skip any unset areas
            .filter(HazeArea::isValid)
            // Map each area to an Effect (if the bounds are valid)
            .mapNotNull { area ->
                val bounds = area.boundsInLocal(position) ?: return@mapNotNull null
                val style = defaultStyle.resolveStyle(area.style)

                // This path stays in use until the next update releases it.
                val path = pathPool.acquireOrCreate()
                path.addOutline(
                    outline = area.shape.createOutline(bounds.size, layoutDirection, density),
                )

                val tint = style.tint.boostAlphaForBlurRadius(style.blurRadius)

                Effect(tint, bounds, path)
            }
            .toList()

        return true
    }

    data class Effect(
        val tint: Color,
        val bounds: Rect,
        val path: Path,
    )
}
