/*
 * Composes a surface box: it picks the fill colour, adds a shadow layer, a background and a clip
 * for the shape, attaches a remembered semantics callback and pointer handler, then emits a box
 * node whose children come from content. The colour palette, the tonal-elevation flag and the
 * density are read from composition locals on every pass that isn't skipped. The remembered
 * callback and handler are created on the first pass only and reused afterwards.
 */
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

class DragHandleLambda(
    val modifier: UiModifier,
    val shape: ShadowOutline,
    val color: Long,
    val absoluteElevation: Float,
    unused: EdgeStyle?,
    val shadowElevation: Float,
    val content: ComposableBlock
) : Function2<UiComposer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: UiComposer, i: Int) {
        val composer = composer as UiComposerImpl
        if (composer.skipping(i and 1, i and 3 != 2)) {
            val colorScheme = composer.consume(SurfaceLocals.colorPalette) as ColorPalette
            val tonalElevationEnabled = composer.consume(SurfaceLocals.elevationTintEnabled) as Boolean
            var surfaceColor = colorScheme.surface
            // The elevation tint applies only when the requested colour equals the palette surface
            // and tinting is enabled; any other colour, or tinting turned off, uses color as
            // given, which in the second case is the surface colour anyway.
            if (ColorOps.colorEquals(this.color, surfaceColor) && tonalElevationEnabled) {
                // Tint the surface color according to the elevation
                if (!DpOps.dpEquals(this.absoluteElevation, 0f)) {
                    // Tint alpha is (ln(elevation + 1) * 4.5 + 2) / 100. Elevation 1 gives about
                    // 0.051, elevation 8 about 0.119, and elevation 0 is skipped above.
                    val alpha = (Math.log((this.absoluteElevation + 1).toDouble()).toFloat() * 4.5f + 2.0f) / 100.0f
                    surfaceColor = GraphicsOps.composite(ColorOps.withAlpha(colorScheme.surfaceTint, alpha), surfaceColor)
                }
            } else {
                surfaceColor = this.color
            }
            val density = composer.consume(PlatformLocals.density)
            // shadowElevation is converted to pixels with the current density, so the same value
            // gives more pixels on denser screens.
            val shadowPx = (density as PixelDensity).toPx(this.shadowElevation)
            var layerModifier: UiModifier = EmptyModifier.instance
            // A graphics layer is added only for a positive shadow; with 0 the layer modifier
            // stays empty.
            if (shadowPx > 0.0f) {
                layerModifier = GraphicsOps.layer(layerModifier, 0.0f, 0.0f, 0.0f, shadowPx, shape, 124895)
            }
            // Order matters: the caller's modifier comes first, then the shadow layer, then the
            // background in surfaceColor, then the clip to shape.
            var surfaceModifier = ClipOps.clip(
                EdgeStyle.backgroundModifier(modifier.then(layerModifier).then(EmptyModifier.instance), surfaceColor, shape),
                shape
            )

            var semanticsCallback = composer.rememberedValue()
            val empty = RememberSentinel.empty
            // Both remembered values are created only on the first pass; the pointer handler is
            // the same DragHandleBody object each time, and pointerInput is keyed on Unit.
            if (semanticsCallback == empty) {
                semanticsCallback = ReadyCallback(6)
                composer.updateRememberedValue(semanticsCallback)
            }
            surfaceModifier = surfaceModifier.then(PointerInputPlaceholder(semanticsCallback as Function1<Any?, Unit>, false))

            var pointerHandler = composer.rememberedValue()
            if (pointerHandler == empty) {
                pointerHandler = DragHandleBody
                composer.updateRememberedValue(pointerHandler)
            }

            val pointerModifier = PointerModifiers.pointerInput(surfaceModifier, Unit, pointerHandler as PointerInputEventHandler)
            val materialized = BoxLayout.boxMeasurePolicy(Alignments.topStart, true)
            val compositeKeyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentCompositionLocalMap()
            val materializedModifier = ModifierMaterializer.materialize(composer, pointerModifier)
            val nodeFactory = UiNodeOps.constructor
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            ComposerDefaults.setNodeValue(composer, materialized, UiNodeOps.setMeasurePolicy)
            ComposerDefaults.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
            // The key hash is applied only on insertion or when it differs from the remembered
            // one.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, UiNodeOps.setCompositeKeyHash)
            }
            ComposerDefaults.setNodeValue(composer, materializedModifier, UiNodeOps.setModifier)
            // content runs after the node's modifier and policy are set and before end(true), so
            // its output becomes the box's children.
            content.invoke(composer, 0)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
