/*
 * Four functions each build a suspend lambda for a Compose effect. The first handles predictive
 * back on a navigator and back stack. The second runs a recomposer in the calling job, adding it
 * to a shared running set for the duration and undoing all registration afterwards. The third
 * moves a seekable transition state to a target and animates the remaining fraction. The fourth
 * collects a flow only while a lifecycle stays at or above a state.
 */
package app.compose

import androidx.compose.animation.core.Transition
import app.flow.h0_2
import app.compose.i_2
import f2.e1_2
import f2.q1_2
import f2.v0_2
import f2.w1_2
import f2.y0_2
import f2.y1_2
import f2.z0_2
import f2.z1_2
import java.util.concurrent.CancellationException
import k1.k0_2
import k1.r0_2
import k7.t0_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Predictive back: prepares the top two entries, collects the back events and
 * pops the top entry once they complete.
 */
internal fun predictiveBackEffect(
    navigator: i_2,
    backStack: z0_2,
    progress: y0_2,
    inPredictiveBack: z0_2
): suspend (ar.i_2) -> Unit = { backEvents ->
    var topEntry: c9.l_2? = null
    if ((backStack.value as List<*>).size > 1) {
        (progress as e1_2).i(0.0f)
        // The top entry is kept so that the same entry is passed to navigator.e once collection
        // completes; the entry below it (index 1 in a three-entry stack) is handed to navigator.g
        // as well.
        topEntry = (backStack.value as List<*>).lastOrNull() as c9.l_2?
        navigator.g(topEntry!!)
        navigator.g((backStack.value as List<*>)[(backStack.value as List<*>).size - 2] as c9.l_2)
    }
    try {
        // Suspends until the back-event flow completes; the collector built from backStack,
        // inPredictiveBack and progress handles each event.
        backEvents.collect(ar.x_2(backStack, inPredictiveBack, progress, 5))
        // The stack size is checked again because it may have changed while events were collected.
        if ((backStack.value as List<*>).size > 1) {
            inPredictiveBack.value = false
            navigator.e(topEntry!!, false)
        }
    } catch (e: CancellationException) {
        // On cancellation the flag is cleared but nothing is popped, and the exception is not
        // rethrown.
        if ((backStack.value as List<*>).size > 1) {
            inPredictiveBack.value = false
        }
    }
}

/** Runs the recomposer in the calling job and unregisters it again when done. */
internal fun recomposerRunEffect(
    recomposer: z1_2,
    block: y1_2,
    frameClock: v0_2
): suspend (xq.v_2) -> Unit = { scope ->
    val callingJob = xq.x_2.n(scope.E())
    synchronized(recomposer.c) {
        // A stored close cause is rethrown, so a closed recomposer cannot start running again.
        val closeCause = recomposer.e
        if (closeCause != null) {
            throw closeCause
        }
        // Relies on the ordering of w1_2: any state at or below ShuttingDown is rejected.
        if ((recomposer.u.value as w1_2) <= w1_2.ShuttingDown) {
            throw IllegalStateException("Recomposer shut down")
        }
        if (recomposer.d != null) {
            throw IllegalStateException("Recomposer already running")
        }
        // Recording the calling job under the lock lets the finally block clear the slot only if
        // it still belongs to this run.
        recomposer.d = callingJob
        recomposer.y()
    }
    val observer = h0_2(5, recomposer)
    r2.l_2.e(r2.l_2.a)
    synchronized(r2.l_2.c) {
        // The list is replaced with a new one rather than mutated.
        r2.l_2.h = (r2.l_2.h as Collection<Any?>) + observer
    }
    val unregister = t0_2(13, observer)
    val info: f2.f_2 = recomposer.y
    // Add this recomposer to the running set; retried until the compare-and-set succeeds.
    while (true) {
        val running = z1_2.z
        val current = running.value as i2.c_2
        var updated = current as l2.b_2
        val none = m2.b_2.a
        val links = updated.v
        // For an empty set, info becomes both first and last with no neighbours. Otherwise it is
        // linked after the last entry: [A] plus B gives first A, last B, with A pointing forward
        // to B and B pointing back to A.
        if (!links.containsKey(info)) {
            updated = if (updated.isEmpty()) {
                l2.b_2(info, info, links.g(info, l2.a_2(none, none)))
            } else {
                val last = updated.i
                val lastLink = links.get(last)!! as l2.a_2
                l2.b_2(updated.e, info, links.g(last, l2.a_2(lastLink.a, info)).g(info, l2.a_2(last, none)))
            }
        }
        // If info was already present, updated is current and nothing is written; otherwise a
        // failed compare-and-set retries against the newer value.
        if (current === updated || running.g(current, updated)) {
            break
        }
    }
    try {
        // The list is taken under the lock but iterated outside it.
        val compositions = synchronized(recomposer.c) { recomposer.D() }
        for (i in 0 until compositions.size) {
            (compositions[i] as f2.z_2).t()
        }
        xq.x_2.h(br.e_2(block, frameClock, null, 8))
    } finally {
        // Runs on normal completion, failure and cancellation alike.
        unregister.d()
        synchronized(recomposer.c) {
            if (recomposer.d === callingJob) {
                recomposer.d = null
            }
            recomposer.y()
        }
        // Removes the recomposer from the running set added above.
        f2.f_2.b(recomposer.y)
    }
}

/** Moves the seekable state to [targetState], animating the remaining fraction. */
internal fun seekTransitionEffect(
    state: r0_2,
    targetState: Any,
    transition: Transition<Any?>
): suspend (xq.v_2) -> Unit = seek@{
    val targetVector = r0_2.J0
    var velocityVector = r0_2.I0
    val current = state.i.value
    // A new target restarts the seek at fraction 0 and play time 0, with the old state recorded as
    // the initial one.
    if (targetState != current) {
        r0_2.P0(state)
        state.Y0(0.0f)
        transition.updateTarget(targetState)
        transition.playTimeNanos = 0L
        state.I0(current)
        state.i.value = targetState
    }
    val mutex = state.A0
    mutex.i()
    // The release call sits in finally so that it runs even if reading state.w throws.
    val settled = try {
        state.w
    } finally {
        mutex.a(null)
    }
    if (targetState != settled) {
        // Long.MIN_VALUE in C0 selects the A(F0) path on the context's f2.i_2; any other value
        // runs T0.
        if (state.C0 == Long.MIN_VALUE) {
            f2.i_2.u(coroutineContext).A(state.F0)
        } else {
            state.T0()
        }
        r0_2.S0(state)
    }
    if (state.v.value == targetState) {
        return@seek
    }
    val fraction = state.y0
    if (fraction.h() < 1.0f) {
        var animation = state.E0
        if (animation == null || animation.b != null) {
            val spec = if (animation != null) animation.b else null
            if (spec != null) {
                val running = animation!!
                val playTime = running.a
                val values = running.e
                val initialVelocity = running.f
                if (initialVelocity != null) {
                    velocityVector = initialVelocity
                }
                velocityVector = spec.k(playTime, values, targetVector, velocityVector) as k1.k_2
            } else if (animation != null && animation.a != 0L) {
                val duration = animation.g
                // For example, a duration of 500,000,000 ns gives 0.5 s and an initial velocity of
                // 2.0; a non-positive duration leaves the velocity unchanged.
                val seconds = (if (duration == Long.MIN_VALUE) state.Y else duration) / 1E9f
                if (!(seconds <= 0.0f)) {
                    velocityVector = k1.k_2(1.0f / seconds)
                }
            }
            if (animation == null) {
                animation = k0_2()
            }
            val values = animation.e
            animation.b = null
            animation.c = false
            animation.d = fraction.h()
            values.e(0, fraction.h())
            val totalNanos = state.Y
            animation.g = totalNanos
            animation.a = 0L
            animation.f = velocityVector
            // Remaining time: with fraction 0.25 and Y of 400,000,000 ns, h becomes 300,000,000.
            animation.h = ao.c_2.b((1.0 - fraction.h()) * totalNanos)
            state.E0 = animation
        }
    }
    r0_2.Q0(state)
    state.I0(targetState)
    r0_2.R0(state)
    state.Y0(0.0f)
}

/** Collects [flow] into the producer while the lifecycle is at least [minActiveState]. */
internal fun collectWithLifecycleEffect(
    lifecycle: androidx.lifecycle.Lifecycle,
    minActiveState: androidx.lifecycle.Lifecycle.State,
    context: CoroutineContext,
    flow: ar.i_2
): suspend (q1_2) -> Unit = { producer ->
    val block = br.e_2(context, flow, producer, null, 23)
    if (minActiveState == androidx.lifecycle.Lifecycle.State.INITIALIZED) {
        // INITIALIZED is rejected before any work starts.
        throw IllegalArgumentException("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
    }
    if ((lifecycle as androidx.lifecycle.LifecycleRegistry).currentState != androidx.lifecycle.Lifecycle.State.DESTROYED) {
        // Nothing is launched on a destroyed lifecycle.
        xq.x_2.h(androidx.lifecycle.n0_2(lifecycle, minActiveState, block, null))
    }
}
