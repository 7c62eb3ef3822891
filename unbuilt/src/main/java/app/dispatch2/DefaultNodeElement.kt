/*
 * Supplies a stateless node element: each createNode returns a fresh DataHolder, update changes
 * nothing, and equality and hash both rely on object identity.
 */
package app.dispatch2

import node.NodeElement

object DefaultNodeElement : NodeElement<DataHolder>() {
    override fun createNode(): DataHolder = DataHolder()
    
    override fun equals(other: Any?): Boolean = other === this
    
    override fun update(node: DataHolder) {
        // No content to update
    }

    override fun hashCode(): Int {
        return System.identityHashCode(this)
    }
}
