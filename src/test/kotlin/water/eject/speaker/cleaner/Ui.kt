/*
 * Drives Robolectric's looper and reads Compose semantics directly, so tests can run frames, list
 * texts, click, touch and screenshot without compose-ui-test. Every action ends with settle, so
 * its effects are composed before the caller looks again. The Compose dispatcher is released
 * before each settle, because it is shared by every test in the JVM.
 */
package water.eject.speaker.cleaner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/** Views + Compose semantics without compose-ui-test: run frames, list texts, click, screenshot. */
object Ui {
    /**
     * Each frame advances the main looper by 16 ms; the default of 20 frames therefore moves it
     * 320 ms.
     */
    fun settle(frames: Int = 20) {
        releaseCompose()
        repeat(frames) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    /**
     * Compose's main-thread dispatcher lives as long as the test JVM. When a test ends with a
     * dispatch pending, Robolectric drops the message and the dispatcher, still marked as
     * scheduled, never posts again: no later test's effect or recomposition would run. Running its
     * callback once releases it, at the looper's own clock: a real-time frame would put animations
     * ahead of every later frame, and they would spin.
     */
    private fun releaseCompose() {
        // Returns early if the current thread has no Compose dispatcher yet. Reflection is used
        // because the callback field is not public.
        val dispatcher = AndroidUiDispatcher.CurrentThread[ContinuationInterceptor] ?: return
        val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }
        (callback.get(dispatcher) as Choreographer.FrameCallback).doFrame(SystemClock.uptimeMillis() * 1_000_000)
    }

    /**
     * Depth-first and parent before children, so the root comes first and every descendant view
     * appears exactly once.
     */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun nodes(root: View): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        // Uses the unmerged tree, so a text inside a clickable node shows up as its own node
        // instead of being folded into its parent.
        return views(root).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * View texts come first, only for shown views, followed by Compose texts in tree order.
     * Duplicates are kept, so a text shown four times is listed four times.
     */
    fun texts(root: View): List<String> =
        views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() } +
            nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the clickable node showing [text] (or, with [described], described by it: icon buttons). */
    fun click(root: View, text: String, described: Boolean = false) {
        // Matches the clickable node itself or its direct children only. first throws if nothing
        // matches, and the !! throws if the action carries no lambda.
        nodes(root).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && (n.children + n).any { c ->
                if (described) text in c.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                else c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
            }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Touches the node showing [text] (or, with [described], described by it) as a finger does, for
     * controls that read raw pointer input: a tap, or a drag of [dy] px starting [below] px under
     * the node's centre.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun touch(root: View, text: String, described: Boolean = false, below: Float = 0f, dy: Float = 0f) {
        val (view, node) = views(root).filterIsInstance<ViewRootForTest>().firstNotNullOf { owner ->
            // Places what changed since the last frame, so the bounds are the ones a finger meets.
            owner.measureAndLayoutForTest()
            fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
            // Skips nodes with empty bounds, because such a node has no point for the touch to
            // land on. firstNotNullOf throws if no compose root has a match.
            all(owner.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n ->
                !n.boundsInRoot.isEmpty && if (described) text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                else n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
            }?.let { owner.view to it }
        }
        val x = node.boundsInRoot.center.x
        val y = node.boundsInRoot.center.y + below
        val start = SystemClock.uptimeMillis()
        // Event times are 10 ms apart. The y offset grows by a tenth of dy per step and is capped
        // at step 10. For example, with dy = 100 the moves reach y+10 … y+100, and the up event at
        // step 11 stays at y+100 at 110 ms.
        fun send(action: Int, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * step, action, x, y + dy * step.coerceAtMost(10) / 10, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        if (dy != 0f) (1..10).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, 11)
        settle()
    }

    /** Needs @GraphicsMode(NATIVE). */
    fun png(view: View, file: File): File {
        // Uses the view's laid-out size, so the view must already have been measured and laid out.
        // Quality 100 does not matter for PNG, which is lossless.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
