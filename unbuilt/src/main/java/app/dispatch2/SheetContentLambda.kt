/*
 * Composes two parts of a sheet, chosen by which constructor built the instance. Mode 1 lays out a
 * column with window-insets padding, a drag-controller layer block and a sheet offset block. It
 * then reads three sheet description strings and builds a mode 0 instance with them, which it
 * passes to HandleContainer before running the column content. Mode 0 emits a box with a
 * remembered click task and a remembered semantics callback built from those strings, then runs
 * bodyContent inside it. Both modes share sheetState, onDismissCallback, scope and
 * expandDescription.
 */
package app.dispatch2

import androidx.navigation.serialization.h_2
import async.TaskScope
import foundation.ScopedCallback
import gestures.DragController
import graphics.GraphicsOps
import lambda.ComposableBlock
import lambda.ComposableBlocks
import layout.Arrangements
import layout.BoxLayout
import layout.ColumnLayout
import layout.ColumnScopeObject
import layout.Insets
import layout.InsetsModifiers
import layout.SheetModifiers
import modifier.Alignments
import modifier.CallbackModifier
import modifier.ModifierMaterializer
import modifier.UiModifier
import node.UiNodeOps
import resources.StringResources
import runtime.ComposerDefaults
import runtime.RememberSentinel
import runtime.UiComposer
import runtime.UiComposerImpl
import semantics.PointerInputPlaceholder
import water.eject.speaker.cleaner.R

class SheetContentLambda : Function2<UiComposer, Int, Unit> {
    val mode: Int
    val sheetState: StateHolder
    val onDismissCallback: () -> Unit
    val scope: TaskScope
    val expandDescription: Boolean
    /**
     * labelA, labelB and labelC are shared slots: mode 0 stores three Strings in them, while mode
     * 1 stores the insets function, the DragController and the column content; each mode casts
     * them back to its own types.
     */
    val labelA: Any?
    val labelB: Any?
    val labelC: Any?
    val bodyContent: ComposableBlock

    constructor(
        sheetState: StateHolder,
        onDismissCallback: () -> Unit,
        scope: TaskScope,
        expandDescription: Boolean,
        labelA: String,
        labelB: String,
        labelC: String,
        bodyContent: ComposableBlock
    ) {
        // Fixing the mode here keeps the String casts in mode 0 in line with what this constructor
        // stored.
        mode = 0
        this.sheetState = sheetState
        this.onDismissCallback = onDismissCallback
        this.scope = scope
        this.expandDescription = expandDescription
        this.labelA = labelA
        this.labelB = labelB
        this.labelC = labelC
        this.bodyContent = bodyContent
    }

    constructor(
        insets: Function2<*, *, *>,
        dragController: DragController,
        sheetState: StateHolder,
        bodyContent: ComposableBlock,
        columnContent: ComposableBlock,
        onDismissCallback: () -> Unit,
        scope: TaskScope,
        expandDescription: Boolean
    ) {
        mode = 1
        labelA = insets
        labelB = dragController
        this.sheetState = sheetState
        this.bodyContent = bodyContent
        labelC = columnContent
        this.onDismissCallback = onDismissCallback
        this.scope = scope
        this.expandDescription = expandDescription
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: UiComposer, i: Int) {
        val empty = RememberSentinel.empty
        when (mode) {
            0 -> {
                val composer = composer as UiComposerImpl
                if (composer.skipping(i and 1, i and 3 != 2)) {
                    // `or` on Booleans doesn't short-circuit, so all three checks run on every
                    // pass and the composer is read in the same sequence whether or not an earlier
                    // input changed.
                    val clickInputsChanged = composer.changed(sheetState) or composer.changed(onDismissCallback) or composer.changedInstance(scope)
                    var clickTask = composer.rememberedValue()
                    // The click task is rebuilt when sheetState or onDismissCallback changed, when
                    // scope is a different instance, or on the first pass.
                    if (clickInputsChanged || clickTask == empty) {
                        clickTask = BlockingTask(sheetState, onDismissCallback, scope)
                        composer.updateRememberedValue(clickTask)
                    }
                    val box: UiModifier = CallbackModifier(h_2(3, clickTask as Function0<*>))

                    // All seven inputs of the semantics callback are checked, again with
                    // non-short-circuit or; the String casts hold because this mode's constructor
                    // stored Strings.
                    val semanticsInputsChanged = composer.changedFlag(expandDescription) or composer.changed(sheetState) or composer.changed(labelA as String) or composer.changed(onDismissCallback) or composer.changed(labelB as String) or composer.changedInstance(scope) or composer.changed(labelC as String)
                    val s1 = labelA as String
                    val s2 = labelB as String
                    val s3 = labelC as String
                    var semanticsCallback = composer.rememberedValue()
                    if (semanticsInputsChanged || semanticsCallback == empty) {
                        // When this instance is built from mode 1, the strings arrive as s1 =
                        // dismiss, s2 = expand and s3 = collapse descriptions.
                        val flow = MutableFlow(expandDescription, sheetState, s1, s2, s3, onDismissCallback, scope)
                        composer.updateRememberedValue(flow)
                        semanticsCallback = flow
                    }

                    val boxWithClick = box.then(PointerInputPlaceholder(semanticsCallback as Function1<Any?, Unit>, true))

                    val block = BoxLayout.boxMeasurePolicy(Alignments.topStart, false)
                    val compositeKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, boxWithClick)
                    val nodeFactory = UiNodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposerDefaults.setNodeValue(composer, block, UiNodeOps.setMeasurePolicy)
                    ComposerDefaults.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, UiNodeOps.setCompositeKeyHash)
                    }
                    ComposerDefaults.setNodeValue(composer, materialized, UiNodeOps.setModifier)
                    // bodyContent runs inside the box node, between its setup and end(true).
                    bodyContent.invoke(composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = composer as UiComposerImpl
                // The drag controller is cast before the skip test, so a wrong type fails even on
                // a skipped pass.
                val dragController = labelB as DragController
                if (composer.skipping(i and 1, i and 3 != 2)) {
                    // The insets come from calling the stored function with the composer and 0 on
                    // each pass, so they aren't cached here.
                    val insetsPadding = InsetsModifiers.windowInsetsPadding(
                        SheetModifiers.base,
                        (labelA as Function2<Any?, Any?, Any?>).invoke(composer, 0) as Insets
                    )
                    val changed = composer.changedInstance(dragController)
                    var callback = composer.rememberedValue()
                    // The drag callback is rebuilt only when a different DragController instance
                    // is passed or on the first pass.
                    if (changed || callback == empty) {
                        callback = ScopedCallback(1, dragController)
                        composer.updateRememberedValue(callback)
                    }
                    // The chain runs from the insets padding, to the drag-controller layer block,
                    // to the sheetState offset block.
                    val sheetModifier = GraphicsOps.layerBlock(
                        GraphicsOps.layerBlock(insetsPadding, callback as Function1<Any?, Unit>),
                        SheetOffsetBlock(sheetState, 1)
                    )
                    val columnContent = labelC as ComposableBlock
                    val block = ColumnLayout.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val compositeKeyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, sheetModifier)
                    val nodeFactory = UiNodeOps.constructor
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposerDefaults.setNodeValue(composer, block, UiNodeOps.setMeasurePolicy)
                    ComposerDefaults.setNodeValue(composer, localMap, UiNodeOps.setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, UiNodeOps.setCompositeKeyHash)
                    }
                    ComposerDefaults.setNodeValue(composer, materialized, UiNodeOps.setModifier)
                    // The replace group wraps the string lookups and the handle, so the end(false)
                    // below closes it before the column content runs.
                    composer.startReplaceGroup(1352934765)
                    val collapse = StringResources.stringResource(R.string.m3c_bottom_sheet_collapse_description, composer)
                    val dismiss = StringResources.stringResource(R.string.m3c_bottom_sheet_dismiss_description, composer)
                    val expand = StringResources.stringResource(R.string.m3c_bottom_sheet_expand_description, composer)
                    // The descriptions are passed in the order dismiss, expand, collapse, becoming
                    // labelA, labelB and labelC of the inner instance; the built block goes
                    // through rememberBlock under a fixed key.
                    HandleContainer.content(
                        ComposableBlocks.rememberBlock(
                            2000500644,
                            SheetContentLambda(sheetState, onDismissCallback, scope, expandDescription, dismiss, expand, collapse, bodyContent),
                            composer
                        ),
                        composer,
                        54
                    )
                    composer.end(false)
                    // The column content follows the handle inside the same column node, and
                    // end(true) then closes the node.
                    columnContent.invoke(ColumnScopeObject.instance, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
