/*
 * Emits one of two composable layout nodes, picked by the kind that each constructor fixes. Kind 0
 * builds a column whose modifier is the receiver chain, size-limited, filled to width and padded
 * by the argument. Kind 1 builds a box whose modifier wraps a callback over the interaction state.
 * Both paths run the same sequence on the composer: start a reusable node, create or reuse it,
 * push policy, locals, key hash and modifier through the node setters, compose the content inside
 * it, then end the node. invoke always returns Unit.
 */
package app.dispatch2

import holders.ComposableBlock
import interaction.InteractionState
import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnContent
import layout.ColumnPolicies
import layout.IntrinsicKind
import layout.SizeModifiers
import modifiers.Alignments
import modifiers.CallbackModifier
import modifiers.Materializer
import modifiers.ModifierChain
import node.NodeSetters
import runtime.ComposerState
import runtime.NodeUpdater
import ui.PaddingModifiers
import ui.PaddingSpec

class ComposeBlock : Function2<Any?, Any?, Any?> {
    override fun invoke(
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // Kind 0 expects a ModifierChain receiver and a PaddingSpec argument; every other kind
        // takes the InteractionState and ContentScope branch.
        if (kind == 0) {
            val composer = composerArg as ComposerState
            val changed = (changedArg as Number).toInt()
            // shouldExecute receives the low bit of changed and whether its low two bits differ
            // from 2; a false result skips the whole group instead of re-emitting the node.
            if (composer.shouldExecute((changed and 1), ((changed and 3) != 2))) {
                val sized = SizeModifiers.sizeIn(receiver as ModifierChain, 0.0f, SheetDimensions.minHeight, 1)
                val minIntrinsic = IntrinsicKind.Min
                val padded = PaddingModifiers.padding(SizeModifiers.fillWidth(sized), argument as PaddingSpec)
                val policy = ColumnPolicies.create(Arrangements.top, Alignments.start, composer, 0)
                val keyHash = composer.compoundKey.hashCode()
                val locals = composer.currentLocals()
                val modifier = Materializer.materialize(composer, padded)
                val factory = NodeSetters.factory
                composer.startReusableNode()
                // A node is built from the factory only while inserting; on recomposition the
                // existing node is reused and only its properties are updated.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.update(composer, policy, NodeSetters.setPolicy)
                NodeUpdater.update(composer, locals, NodeSetters.setLocals)
                val setKeyHash = NodeSetters.setKeyHash
                // The key hash is remembered and applied only on insertion or when it has changed,
                // so an unchanged key issues no setter call.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                NodeUpdater.update(composer, modifier, NodeSetters.setModifier)
                // Content composes inside this node after its policy and modifier are set, with
                // the shared column scope instance as its receiver.
                content.invoke(ColumnContent.instance, composer, 6)
                composer.endNode(true)
            } else {
                composer.skipToGroupEnd()
            }
        } else {
            val composer = composerArg as ComposerState
            val changed = (changedArg as Number).toInt()
            if (composer.shouldExecute((changed and 1), ((changed and 3) != 2))) {
                // Kind 1 derives its modifier from a callback over the interaction state rather
                // than from a chain, and it uses the argument as the content scope.
                val callback = ModifierCallback(1, receiver as InteractionState)
                val callbackModifier = CallbackModifier(callback)
                val scope = argument as ContentScope
                val policy = BoxPolicies.create(Alignments.topStart, false)
                val keyHash = composer.compoundKey.hashCode()
                val locals = composer.currentLocals()
                val modifier = Materializer.materialize(composer, callbackModifier)
                val factory = NodeSetters.factory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                NodeUpdater.update(composer, policy, NodeSetters.setPolicy)
                NodeUpdater.update(composer, locals, NodeSetters.setLocals)
                val setKeyHash = NodeSetters.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                NodeUpdater.update(composer, modifier, NodeSetters.setModifier)
                content.invoke(scope, composer, 6)
                composer.endNode(true)
            } else {
                composer.skipToGroupEnd()
            }
        }
        return Unit
    }

    val kind: Int
    val content: ComposableBlock
    val receiver: Any?
    val argument: Any?

    constructor(
        receiver: ModifierChain,
        argument: PaddingSpec,
        content: ComposableBlock,
    ) {
        kind = 0
        this.receiver = receiver
        this.argument = argument
        this.content = content
    }

    constructor(
        receiver: InteractionState,
        content: ComposableBlock,
        argument: ContentScope,
    ) {
        kind = 1
        this.receiver = receiver
        this.argument = argument
        this.content = content
    }
}
