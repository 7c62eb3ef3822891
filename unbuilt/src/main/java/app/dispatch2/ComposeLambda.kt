/*
 * Emits small UI pieces for a composer, chosen by mode: mode 0 emits a column node hosting a
 * ComposableBlock, mode 1 emits a box node whose semantics are cleared and set by a remembered
 * callback and whose body is the function held in a MutableValueState, and any other mode emits a
 * text element for a String. The value is cast on each call, so mode and value type must agree or
 * invoke throws ClassCastException. Modes 0 and 1 follow the same node sequence: start the node,
 * create or reuse it, set the measure policy, locals, key hash and modifier, run the children,
 * then end.
 */
package app.dispatch2

import foundation.ReadyCallback
import lambda.ComposableBlock
import layout.Arrangements
import layout.BoxLayout
import layout.ColumnLayout
import layout.ColumnScopeObject
import modifier.Alignments
import modifier.EmptyModifier
import modifier.ModifierMaterializer
import node.UiNodeOps
import runtime.ComposerDefaults
import runtime.MutableValueState
import runtime.RememberSentinel
import runtime.UiComposer
import runtime.UiComposerImpl
import runtime.ValueState
import semantics.SemanticsOps

class ComposeLambda(
    val mode: Int,
    val value: Any?
) : Function2<UiComposer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: UiComposer, i: Int) {
        when (mode) {
            0 -> {
                val composer = composer as UiComposerImpl
                // `i and 3 != 2` parses as `(i and 3) != 2`, so i = 2 passes false and i = 0 or 1
                // passes true; when skipping returns false, the whole body is replaced by
                // skipToGroupEnd.
                if (composer.skipping(i and 1, i and 3 != 2)) {
                    val block = value as ComposableBlock
                    val materialized = ColumnLayout.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap()
                    val materializedModifier = ModifierMaterializer.materialize(composer, EmptyModifier.instance)
                    val nodeFactory = UiNodeOps.constructor
                    composer.startNode()
                    // A new node is created only while the composer is inserting; on later passes
                    // the existing node is reused, and the setters below then update it.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposerDefaults.setNodeValue(composer, materialized, UiNodeOps.setMeasurePolicy)
                    ComposerDefaults.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
                    // The key hash is stored and applied only on first insertion or when it
                    // differs from the remembered one, so an unchanged hash doesn't rerun the
                    // setter.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, UiNodeOps.setCompositeKeyHash)
                    }
                    ComposerDefaults.setNodeValue(composer, materializedModifier, UiNodeOps.setModifier)
                    // Children run after the node's values are set and before end(true), so what
                    // they emit falls inside this node.
                    block.invoke(ColumnScopeObject.instance, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = composer as UiComposerImpl
                if (composer.skipping(i and 1, i and 3 != 2)) {
                    var rememberedValue = composer.rememberedValue()
                    // The semantics callback is built once, on the first pass, and the remembered
                    // instance is reused afterwards.
                    if (rememberedValue == RememberSentinel.empty) {
                        rememberedValue = ReadyCallback(5)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val box = SemanticsOps.clearAndSetSemantics(EmptyModifier.instance, rememberedValue as Function1<Any?, Unit>)
                    val state: ValueState = value as MutableValueState
                    val materialized = BoxLayout.boxMeasurePolicy(Alignments.topStart, false)
                    val compositeKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap()
                    val materializedModifier = ModifierMaterializer.materialize(composer, box)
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
                    (state.value as Function2<Any?, Any?, Any?>).invoke(composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = composer as UiComposerImpl
                if (composer.skipping(i and 1, i and 3 != 2)) {
                    val text = value as String
                    // Only the string is passed in; the other style arguments are null, zero or
                    // false.
                    TextComposables.text(text, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
