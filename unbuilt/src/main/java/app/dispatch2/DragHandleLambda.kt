package app.dispatch2

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import background.EdgeStyle
import draw.ClipOps
import foundation.ReadyCallback
import graphics.ColorOps
import graphics.GraphicsOps
import graphics.ShadowOutline
import lambda.ComposableBlock
import layout.BoxLayout
import modifier.Alignments
import modifier.EmptyModifier
import modifier.ModifierMaterializer
import modifier.UiModifier
import node.UiNodeOps
import platform.PlatformLocals
import pointer.PointerModifiers
import runtime.ComposerDefaults
import runtime.RememberSentinel
import runtime.UiComposer
import runtime.UiComposerImpl
import semantics.PointerInputPlaceholder
import unit.DpOps
import unit.PixelDensity

/**
 * Surface box that applies color, optional elevation tint, a shadow layer, a background clipped to
 * the shape and pointer handling, then composes content inside.
 */
class DragHandleLambda(
    val onMeasured: UiModifier,
    val density: ShadowOutline,
    val minSize: Long,
    val height: Float,
    unused: EdgeStyle?,
    val paddingTop: Float,
    val content: ComposableBlock
) : Function2<UiComposer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: UiComposer, i: Int) {
        val composer = composer as UiComposerImpl
        if (composer.skipping(i and 1, i and 3 != 2)) {
            val dragHandleColor = composer.consume(SurfaceLocals.colorPalette) as ColorPalette
            val fillMaxWidth = composer.consume(SurfaceLocals.elevationTintEnabled) as Boolean
            var minSize = dragHandleColor.surface
            // Tinting applies only when the color equals the palette surface and tinting is
            // enabled. Any other color is used unchanged.
            if (ColorOps.colorEquals(this.minSize, minSize) && fillMaxWidth) {
                // Tint the surface color according to the elevation
                if (!DpOps.dpEquals(this.height, 0f)) {
                    // Tint alpha is (ln(height + 1) * 4.5 + 2) / 100. Height 1 gives about 0.051,
                    // height 8 about 0.119, and height 0 is skipped above.
                    val f = (Math.log((this.height + 1).toDouble()).toFloat() * 4.5f + 2.0f) / 100.0f
                    minSize = GraphicsOps.composite(ColorOps.withAlpha(dragHandleColor.surfaceTint, f), minSize)
                }
            } else {
                minSize = this.minSize
            }
            val halfWidthDp = composer.consume(PlatformLocals.density)
            val px = (halfWidthDp as PixelDensity).toPx(this.paddingTop)
            var modifier: UiModifier = EmptyModifier.instance
            val pixelsPerMeter = this.density
            // A graphics layer is added only for a positive pixel value, so zero adds no layer.
            if (px > 0.0f) {
                modifier = GraphicsOps.layer(modifier, 0.0f, 0.0f, 0.0f, px, pixelsPerMeter, 124895)
            }
            // The background and the clip use the same shape, so the fill never draws outside the
            // clipped outline.
            var displayWidthMeters = ClipOps.clip(
                EdgeStyle.backgroundModifier(onMeasured.then(modifier).then(EmptyModifier.instance), minSize, pixelsPerMeter),
                pixelsPerMeter
            )

            var halfHeightDp = composer.rememberedValue()
            val empty = RememberSentinel.empty
            // There are no keys here, so the callback is created once on first composition and
            // then reused.
            if (halfHeightDp == empty) {
                halfHeightDp = ReadyCallback(6)
                composer.updateRememberedValue(halfHeightDp)
            }
            displayWidthMeters = displayWidthMeters.then(PointerInputPlaceholder(halfHeightDp as Function1<Any?, Unit>, false))

            val firstPlaneCenter = Unit
            var zAxis = composer.rememberedValue()
            // This is a separate slot read after the previous one. The Unit key below keeps the
            // pointer handler from restarting on recomposition.
            if (zAxis == empty) {
                zAxis = DragHandleBody
                composer.updateRememberedValue(zAxis)
            }

            val pixelDensity = PointerModifiers.pointerInput(displayWidthMeters, firstPlaneCenter, zAxis as PointerInputEventHandler)
            val materialized = BoxLayout.boxMeasurePolicy(Alignments.topStart, true)
            val compositeKeyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierMaterializer.materialize(composer, pixelDensity)
            val nodeFactory = UiNodeOps.constructor
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            ComposerDefaults.setNodeValue(composer, materialized, UiNodeOps.setMeasurePolicy)
            ComposerDefaults.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, UiNodeOps.setCompositeKeyHash)
            }
            ComposerDefaults.setNodeValue(composer, materializedModifier, UiNodeOps.setModifier)
            content.invoke(composer, 0)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
