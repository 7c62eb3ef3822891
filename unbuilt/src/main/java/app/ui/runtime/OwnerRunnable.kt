package app.ui.runtime

import android.os.Trace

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
                    // removeLast runs tasks newest first, and tasks added during the drain also
                    // run.
                    while (owner.outOfFrameTasks.isNotEmpty()) {
                        (owner.outOfFrameTasks.removeLast() as () -> Unit).invoke()
                    }
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                owner.hoverExitPending = false
                val motionEvent = owner.previousMotionEvent!!
                // Action 10 is ACTION_HOVER_EXIT; any other stored event fails this check.
                check(motionEvent.actionMasked == 10) { "The ACTION_HOVER_EXIT event was not cleared." }
                owner.dispatchMotionEvent(motionEvent)
            }
        }
    }
}
