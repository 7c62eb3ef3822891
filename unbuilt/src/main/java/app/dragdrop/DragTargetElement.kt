package app.dragdrop

import t3.v0_2

/**
 * Modifier element that attaches the listener's root [DragTargetNode].
 */
class DragTargetElement(val listener: DragTargetListener) : v0_2<DragTargetNode>() {

    /**
     * This hands out the listener's one root node instead of building a new node on each call.
     */
    override fun e(): DragTargetNode = listener.rootNode

    override fun equals(other: Any?): Boolean = other === this

    override fun f(node: DragTargetNode) {
        // The root node is fixed, so there is nothing to update.
    }

    override fun hashCode(): Int = listener.rootNode.hashCode()
}
