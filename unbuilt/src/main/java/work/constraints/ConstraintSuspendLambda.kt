/*
 * Implements a suspend lambda whose body is picked by label, 0 to 12. create makes a fresh copy
 * that carries the same caller and arg, cast to the types that body reads. invoke runs
 * invokeSuspend on that copy, and invokeSuspend resumes the chosen body at its stored state. Each
 * body is a small state machine: before any call that may return COROUTINE_SUSPENDED, state 0
 * records the next resume point, so a later resume with the result enters the matching branch.
 * Label 11 also keeps its consumer in caller between suspensions.
 */
package work.constraints

import android.view.View
import app.flowops.m1_2
import app.flowops.o1_2
import app.dispatch2.g1_2
import app.dispatch2.h1_2
import f2.i1_2
import f2.z1_2
import n3.w_2
import oh.a2_2
import app.ui.runtime.m2_2
import app.ui.runtime.s1_2
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel
import xq.x_2
import y.w1_2
import y5.l0_2
import y5.z_2
import zq.q_2
import zq.r_2

/**
 * Suspend lambda shared by several coroutines; [label] selects the body that runs.
 */
class ConstraintSuspendLambda(
    caller: Any?,
    @JvmField val arg: Any?,
    completion: on.c_2<*>?,
    @JvmField val label: Int
) : qn.i_2(2, completion), Function2<Any?, Any?, Any?> {

    /** Resume point of the state machine. */
    @JvmField
    var state: Int = 0

    /**
     * Receiver or first input of the body. Labels 3, 8 and 10 take it from the value passed to
     * create, and label 11 reuses it to hold the consumer across a receive.
     */
    @JvmField
    var caller: Any? = caller

    /**
     * Leaves caller null. create sets it afterwards for labels 3, 8 and 10, and label 11 fills it
     * while running.
     */
    constructor(arg: Any?, completion: on.c_2<*>?, label: Int) : this(null, arg, completion, label)

    /**
     * Always builds a label-9 lambda whose caller is the given function.
     */
    constructor(function: Function2<*, *, *>, data: y5.d_2, completion: on.c_2<*>?) :
        this(function as qn.i_2, data, completion, 9)

    /**
     * Labels 3, 8 and 10 ignore the stored caller and use value instead, label 11 drops caller,
     * and any label above 11 falls to the label-12 branch.
     */
    override fun create(value: Any?, completion: on.c_2<*>): on.c_2<*> {
        return when (label) {
            0 -> ConstraintSuspendLambda(caller as NetworkConstraintController, arg as r_2, completion, 0)
            1 -> ConstraintSuspendLambda(caller as z1_2, arg as View, completion, 1)
            2 -> ConstraintSuspendLambda(caller as o1_2, arg as s1_2, completion, 2)
            3 -> ConstraintSuspendLambda(arg as ua.b_2, completion, 3).also { it.caller = value }
            4 -> ConstraintSuspendLambda(caller as w_2, arg as v1.w_2, completion, 4)
            5 -> ConstraintSuspendLambda(caller as vh.c_2, arg as Function1<*, *>, completion, 5)
            6 -> ConstraintSuspendLambda(caller as w1.c_2, arg as g1_2, completion, 6)
            7 -> ConstraintSuspendLambda(caller as SoundMeterViewModel, arg as Function0<*>, completion, 7)
            8 -> ConstraintSuspendLambda(arg as List<*>, completion, 8).also { it.caller = value }
            // Goes through the secondary constructor, which fixes the label at 9.
            9 -> ConstraintSuspendLambda(caller as qn.i_2 as Function2<*, *, *>, arg as y5.d_2, completion)
            10 -> ConstraintSuspendLambda(arg as z_2, completion, 10).also { it.caller = value }
            11 -> ConstraintSuspendLambda(arg as u2.a_2, completion, 11)
            else -> ConstraintSuspendLambda(caller as z3.c_2, arg as Runnable, completion, 12)
        }
    }

    /**
     * Runs a new copy starting at state 0 rather than this instance, so each call gets its own
     * state and inputs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as on.c_2<*>) as ConstraintSuspendLambda
        // The label-2 body can only throw or suspend, so its return is replaced by
        // COROUTINE_SUSPENDED; a throw still propagates from the call above.
        if (label == 2) {
            // This body never completes normally.
            lambda.invokeSuspend(Unit)
            return pn.a_2.COROUTINE_SUSPENDED
        }
        return lambda.invokeSuspend(Unit)
    }

    /**
     * Dispatches on label to a body, then on state to its resume point. A state the body does not
     * define throws IllegalStateException.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        val suspended = pn.a_2.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        state = 1
                        // state becomes 1 before the call, so if it suspends, the resume enters
                        // branch 1 and goes on to the log line. The 1000L matches the 1000 ms the
                        // message reports.
                        if (x_2.i(1000L, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                pa.x_2.e().a(
                    TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                val producerScope = arg as r_2
                (producerScope as q_2).k(ta.b_2(7))
                return Unit
            }
            1 -> {
                val compositionContext = caller as z1_2
                val view = arg as View

                // Drops the view's composition context tag while it still points to this context.
                fun clearCompositionContext() {
                    // Identity check: if another context has replaced the tag in the meantime, the
                    // tag is left alone.
                    if (m2_2.b(view) === compositionContext) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }

                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        try {
                            state = 1
                            // A throw at either step clears the tag before rethrowing, and normal
                            // completion clears it after the when. Only the suspend return leaves
                            // the tag in place until the resume.
                            if (ar.g1_2.m(compositionContext.u, m1_2(2, 1, null), this) === suspended) {
                                return suspended
                            }
                        } catch (t: Throwable) {
                            clearCompositionContext()
                            throw t
                        }
                    }
                    1 -> try {
                        fc.f_2.M(result)
                    } catch (t: Throwable) {
                        clearCompositionContext()
                        throw t
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                clearCompositionContext()
                return Unit
            }
            2 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val flow: ar.i_2 = caller as o1_2
                        val collector = br.x_2(2, arg as s1_2)
                        state = 1
                        if (flow.collect(collector, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                throw kn.i_2(0)
            }
            3 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val producerScope = caller as r_2
                        val tracker = arg as ua.b_2
                        val constraintListener = ua.a_2(tracker, producerScope)
                        val observeTracking = tracker.a
                        // Adding the listener, checking the size and reading e all happen under
                        // the lock object c, so other threads see them as one step.
                        synchronized(observeTracking.c) {
                            // When add reports no change, the listener gets neither start-up nor
                            // the initial state.
                            if (observeTracking.d.add(constraintListener)) {
                                // The first listener starts tracking with the current state.
                                if (observeTracking.d.size == 1) {
                                    // e is reloaded from a() and logged, and only then is c()
                                    // called.
                                    observeTracking.e = observeTracking.a()
                                    pa.x_2.e().a(
                                        va.f_2.a,
                                        observeTracking.javaClass.simpleName + ": initial state = " + observeTracking.e
                                    )
                                    observeTracking.c()
                                }
                                // Each newly added listener receives the current e at once, not
                                // only the first one.
                                constraintListener.a(observeTracking.e)
                            }
                        }
                        // The callback passed with the producer scope below; it holds the tracker
                        // and this listener.
                        val onClose = h1_2(18, arg as ua.b_2, constraintListener)
                        state = 1
                        // The body stays here until that call returns, then finishes with Unit.
                        if (f0.c_2.e(producerScope, onClose, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val scope = caller as w_2
                        // Wraps the v1.w_2 argument with null as the block given to n1.m2_2.d with
                        // scope.
                        val block = d2.z_2(arg as v1.w_2, null)
                        state = 1
                        if (n1.m2_2.d(scope, block, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            5 -> {
                val storage = caller as vh.c_2
                val editing = storage.b
                var value = result
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        // editing marks an edit already under way on this storage, so a nested
                        // call fails at once instead of starting a second edit.
                        if (editing.get() == true) {
                            error("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is " +
                                "generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` " +
                                "instance, or don't do everything in a single callback. ")
                        }
                        // From here on, every exit resets editing to false: the catches around the
                        // update, the resume branch and the cast, and the final set before return.
                        editing.set(true)
                        try {
                            val dataStore = storage.c
                            val transform = vh.b_2(arg as Function1<*, *>, null)
                            state = 1
                            // The result goes into value, so a direct return and a resume through
                            // branch 1 (where value stays result) reach the same cast below.
                            value = dataStore.a(c6.c_2(transform, null, 1), this)
                            if (value === suspended) return suspended
                        } catch (t: Throwable) {
                            editing.set(false)
                            throw t
                        }
                    }
                    1 -> try {
                        fc.f_2.M(result)
                    } catch (t: Throwable) {
                        editing.set(false)
                        throw t
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val preferences = try {
                    value as c6.b_2
                } catch (t: Throwable) {
                    editing.set(false)
                    throw t
                }
                editing.set(false)
                return preferences
            }
            6 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        state = 1
                        if (a2_2.c(caller as w1.c_2, arg as g1_2, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            7 -> {
                val viewModel = caller as SoundMeterViewModel
                var allowed = result
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        state = 1
                        // On a resume, allowed is the result delivered to branch 1, so both paths
                        // feed the same test.
                        allowed = SoundMeterViewModel.checkAccess(viewModel, this)
                        if (allowed === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Only on true: the dB_meter_camera key goes to xs.a_2.c with null, then to
                // xs.a_2.b with true, and then the arg callback runs. On false, the body returns
                // Unit and does nothing else.
                if (allowed as Boolean) {
                    val context = viewModel.context
                    val prefKey = "dB_meter_camera"
                    xs.a_2.c(context, prefKey, null)
                    xs.a_2.b(context, true, prefKey)
                    (arg as Function0<*>).invoke()
                }
                return Unit
            }
            8 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val controller = caller as y5.i_2
                        val destinations = arg as List<*>
                        state = 1
                        // Passes the destination list and the controller that came in as value;
                        // the body ends with Unit once that call returns.
                        if (a.a_2.c(destinations, controller, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            9 -> {
                var value = result
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val predicate = caller as qn.i_2
                        val entry = (arg as y5.d_2).b
                        state = 1
                        // The predicate is invoked directly, with no create step. Its return,
                        // COROUTINE_SUSPENDED included, passes straight back; after a suspension,
                        // branch 1 returns the delivered result through value.
                        value = (predicate as Function2<Any?, Any?, Any?>).invoke(entry, this)
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
            10 -> {
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val message = caller as l0_2
                        val store = arg as z_2
                        state = 1
                        // Hands the message to the store's companion call and finishes with Unit
                        // once it returns.
                        if (z_2.c(store, message, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            11 -> {
                val queue = arg as u2.a_2
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        // The loop needs a pending count above zero on entry; check throws
                        // IllegalStateException otherwise.
                        check((queue.v as w1_2).a.get() > 0)
                    }
                    1 -> {
                        // Resume after a receive: the element arrives as result and goes to the
                        // consumer that was saved in caller before suspending.
                        val consumer = caller as ConstraintSuspendLambda
                        fc.f_2.M(result)
                        // caller is cleared before the consumer runs, because the state-2 resume
                        // does not read it.
                        caller = null
                        state = 2
                        if (consumer.invoke(result, this) === suspended) return suspended
                        // Each delivered element decrements the count, and zero ends the body.
                        // Example: entering with 2, the first element leaves 1 and the loop
                        // receives again; the second leaves 0 and the body returns Unit.
                        if ((queue.v as w1_2).a.decrementAndGet() == 0) return Unit
                    }
                    2 -> {
                        fc.f_2.M(result)
                        // Resume after the consumer suspended: that element is counted the same
                        // way before the loop continues.
                        if ((queue.v as w1_2).a.decrementAndGet() == 0) return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Hands each received element to the consumer until the pending count drops to zero.
                do {
                    x_2.j((queue.d as cr.c_2).d)
                    val consumer = queue.e as ConstraintSuspendLambda
                    val channel = queue.i as zq.e_2
                    // The consumer is stored and state set to 1 before receiving, so a suspended
                    // receive can resume in branch 1 with the consumer still available.
                    caller = consumer
                    state = 1
                    val element = channel.b(this)
                    if (element === suspended) return suspended
                    caller = null
                    state = 2
                    if (consumer.invoke(element, this) === suspended) return suspended
                } while ((queue.v as w1_2).a.decrementAndGet() != 0)
                return Unit
            }
            else -> {
                val call = caller as z3.c_2
                when (state) {
                    0 -> {
                        fc.f_2.M(result)
                        val animation = call.f
                        state = 1
                        // Passes the negative of animation.c; for c = 0.3f the argument is -0.3f.
                        if (animation.a(0.0f - animation.c, this) === suspended) return suspended
                    }
                    1 -> fc.f_2.M(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                (call.c.d as i1_2).setValue(false)
                // Runs only after the animation call ends and after the flag in call.c.d is set to
                // false, in that order.
                val callback = arg as Runnable
                callback.run()
                return Unit
            }
        }
    }
}
