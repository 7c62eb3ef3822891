package app.dragdrop

import kotlin.jvm.internal.Ref

import qa.v_2

import t2.o

import t3.k_2
import t3.t_2
import t3.y1_2

/**
 * Node of the drag target tree; forwards drag events to the child nodes it tracks.
 */
class DragTargetNode : o(), y1_2, t_2 {
    var eventKey = 0L
    var firstChild: DragTargetNode? = null
    var secondChild: DragTargetNode? = null

    /**
     * Forwards the drop to [firstChild], or to [secondChild] when there is none.
     * Returns whether the drop was handled.
     */
    fun dispatchDrop(event: tr.f_2): Boolean {
        // Drop checks firstChild first, while enter and start check secondChild first. A missing
        // child gives false.
        return if (firstChild == null) {
            secondChild?.dispatchDrop(event) == true
        } else {
            firstChild?.dispatchDrop(event) == true
        }
    }

    /**
     * After this, both dispatch paths find no children until dispatchLocation sets firstChild
     * again.
     */
    override fun y0() {
        secondChild = null
        firstChild = null
    }

    /**
     * Forwards the enter event to [secondChild], or to [firstChild] when there is none.
     */
    fun dispatchEntered(event: tr.f_2) {
        if (secondChild == null) {
            firstChild?.dispatchEntered(event)
        } else {
            secondChild?.dispatchEntered(event)
        }
    }

    /**
     * Forwards the exit event to both children and forgets [firstChild].
     */
    fun dispatchExited(event: tr.f_2) {
        secondChild?.dispatchExited(event)
        firstChild?.dispatchExited(event)
        // secondChild is kept. Only the tracked child is dropped, so the next location event
        // starts a new search.
        firstChild = null
    }

    /**
     * Finds the node under the event position, sends enter/exit events when it
     * changes, forwards the location event and remembers it as [firstChild].
     */
    fun dispatchLocation(event: tr.f_2) {
        val current = firstChild
        // The current child is kept while v_2.d accepts it for this event, so the search runs only
        // when that check fails.
        val target = if (current != null && v_2.d(current, rr.a_2.z(event))) {
            current
        } else {
            // When d.D0 is false, no search is made and the target is null.
            val found: y1_2? = if (!d.D0) {
                null
            } else {
                val match = Ref.ObjectRef<Any?>()
                k_2.y(this, j1.g_2(match, this, event, 4))
                match.element as y1_2?
            }
            // The search must yield a DragTargetNode or null, or this cast throws.
            found as DragTargetNode?
        }

        when {
            // On entering a child, it gets enter then location, and secondChild gets exit.
            target != null && current == null -> {
                target.dispatchEntered(event)
                target.dispatchLocation(event)
                secondChild?.dispatchExited(event)
            }
            // On leaving every child, secondChild gets enter and location before the old child
            // exits.
            target == null && current != null -> {
                secondChild?.run {
                    dispatchEntered(event)
                    dispatchLocation(event)
                }
                current.dispatchExited(event)
            }
            // When switching children, the new child enters before the old one exits.
            target != current -> {
                target?.dispatchEntered(event)
                target?.dispatchLocation(event)
                current?.dispatchExited(event)
            }
            // With the same child as before, only a location event is sent, with no enter or exit.
            target != null -> target.dispatchLocation(event)
            else -> secondChild?.dispatchLocation(event)
        }

        // This is stored after dispatch so the next event compares against this target.
        firstChild = target
    }

    /**
     * Forwards the start event to [secondChild], or to [firstChild] when there is none.
     */
    fun dispatchStarted(event: tr.f_2) {
        // The elvis falls back only when secondChild is null. dispatchStarted returns Unit, so a
        // present secondChild never also triggers firstChild.
        secondChild?.dispatchStarted(event)
            ?: firstChild?.dispatchStarted(event)
    }

    override fun i(): Any = DragTargetTraverseKey

    override fun m(key: Long) {
        eventKey = key
    }
}
