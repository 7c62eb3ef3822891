/*
 * Runs a content lambda inside provideOwnerLocals for an owner and context. The private kind picks
 * the path: the ComposeOwnerView constructor sets 0, which may skip, and the other constructor
 * sets 1, which always runs.
 */
package app.ui.runtime

import compose.SlotComposer
import compose.SlotComposerImpl
import compose.updateChangedFlags
import layout.LayoutOwner

class ContentLambda private constructor(
    private val kind: Int,
    private val owner: LayoutOwner,
    private val context: OwnerContext,
    private val content: (SlotComposer, Int) -> Unit,
) : (SlotComposer, Int) -> Unit {

    constructor(
        owner: LayoutOwner,
        context: OwnerContext,
        content: (SlotComposer, Int) -> Unit,
        changed: Int,
    ) : this(1, owner, context, content)

    constructor(
        owner: ComposeOwnerView,
        context: OwnerContext,
        content: (SlotComposer, Int) -> Unit,
    ) : this(0, owner, context, content)

    override fun invoke(composer: SlotComposer, changed: Int) {
        when (kind) {
            0 -> {
                val composerImpl = composer as SlotComposerImpl
                // The arguments come from the low bits of changed; for changed = 2 this passes 0
                // and false.
                if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    provideOwnerLocals(owner, context, content, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            else -> {
                // The incoming changed is not read on this path, and the flags are derived from
                // the constant 1.
                val changedFlags = updateChangedFlags(1)
                provideOwnerLocals(owner, context, content, composer, changedFlags)
            }
        }
    }
}
