/*
 * Routes Android drag events, wrapped as tr.f_2, into a node tree rooted at rootNode. Enter, exit,
 * location and drop go to the root's dispatch methods, while start and end run visitors over the
 * root and its descendants. element hands rootNode to the layout as a modifier node, which links
 * this listener to it.
 */
package app.dragdrop

import a3.n0_2

import android.view.DragEvent
import android.view.View

import kotlin.jvm.internal.Ref

import t3.k_2
import t3.x1_2

/**
 * Receives platform drag events and forwards them to the [DragTargetNode] tree under [rootNode].
 */
class DragTargetListener : View.OnDragListener, DragTargetHost {
    val rootNode = DragTargetNode().apply {
        eventKey = 0L
    }
    /**
     * This is cleared on every ACTION_DRAG_ENDED. During ACTION_DRAG_STARTED, each node held here
     * receives dispatchStarted.
     */
    val enteredNodes = h1.f_2<DragTargetNode>(0)
    val element = DragTargetElement(listener = this@DragTargetListener)

    override fun onDrag(view: View, event: DragEvent): Boolean {
        val dragEvent = tr.f_2(event)
        val root = rootNode
        val entered = enteredNodes

        when (event.action) {
            DragEvent.ACTION_DRAG_EXITED -> {
                root.dispatchExited(dragEvent)
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                val visitor = n0_2(23, dragEvent)
                // The visitor runs on root first, and k_2.y walks the descendants only when it
                // returns ContinueTraversal.
                if (visitor.invoke(root) == x1_2.ContinueTraversal) {
                    k_2.y(root, visitor)
                }
                entered.clear()
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                root.dispatchLocation(dragEvent)
            }

            DragEvent.ACTION_DROP -> {
                // The platform reads this result as whether the drop was accepted.
                return root.dispatchDrop(dragEvent)
            }

            DragEvent.ACTION_DRAG_STARTED -> {
                val handled = Ref.BooleanRef()
                val visitor = n3.e_2(dragEvent, root, handled)
                if (visitor.invoke(root) == x1_2.ContinueTraversal) {
                    k_2.y(root, visitor)
                }
                val result = handled.element
                val iterator = h1.a_2(entered)
                while (iterator.hasNext()) {
                    (iterator.next() as DragTargetNode).dispatchStarted(dragEvent)
                }
                // This returns whatever the visitor stored in handled. True tells the platform
                // this view wants the rest of the drag's events.
                return result
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                root.dispatchEntered(dragEvent)
            }
        }
        // Exit, location, enter and end all reach this point and return false.
        return false
    }
}
