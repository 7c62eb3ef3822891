/*
 * A Runnable bound to a ComposeOwnerView. Kind 0 drains the owner's out-of-frame tasks inside a
 * trace section, and any other kind replays the stored hover-exit event.
 */
package app.ui.runtime

import android.os.Trace
import android.view.MotionEvent

class OwnerRunnable(
    private val owner: ComposeOwnerView,
    private val kind: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    // Tasks come off the end and emptiness is rechecked each pass, so tasks queued
                    // while running also run.
                    while (owner.outOfFrameTasks.isNotEmpty()) {
                        (owner.outOfFrameTasks.removeLast() as () -> Unit).invoke()
                    }
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                owner.hoverExitPending = false
                // The pending flag is already cleared, and a null stored event throws here.
                val motionEvent = owner.previousMotionEvent!!
                // Any stored event other than ACTION_HOVER_EXIT fails this check.
                check(motionEvent.actionMasked == MotionEvent.ACTION_HOVER_EXIT) { "The ACTION_HOVER_EXIT event was not cleared." }
                owner.dispatchMotionEvent(motionEvent)
            }
        }
    }
}
