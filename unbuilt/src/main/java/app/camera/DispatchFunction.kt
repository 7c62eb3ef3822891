/*
 * Runs one of many unrelated callbacks behind a single Function1, picking the branch from the
 * integer kind. Each constructor stores up to three captured values in first, second and third and
 * fixes or accepts the kind. invoke casts those fields and its argument back to the types that
 * branch expects, so a kind paired with the wrong values fails with a ClassCastException at call
 * time. The branches cover history recording in preferences, scroll and fling steps, layout
 * placement, paywall and tab analytics, a consent prompt before navigation, and navigation itself.
 * Several branches mutate the captured objects (Ref holders, state values, preference stores),
 * which is how results reach the caller.
 */
@file:Suppress("UNCHECKED_CAST")

package app.camera

import analytics.AnalyticsLogger
import android.content.Context
import android.view.View
import app.billing.BillingClientWrapper
import app.billing.BillingStore
import consent.GoogleMobileAdsConsentManager
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import app.navigation2.TabItem
import app.navigation2.SoundMeterNavItem
import app.navigation2.TestNavItem
import app.navigation2.ToneNavItem
import app.navigation2.WaterEjectNavItem
import org.json.JSONObject
import prefs.PreferencesUtils
import storage.HistoryStore
import util.AppUtils
import water.eject.speaker.cleaner.features.soundmeter.MeterStatus
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterCoroutine
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement
import water.eject.speaker.cleaner.features.watereject.EjectDeferredAction

/**
 * Callback whose behaviour is chosen by [kind]; the captured values are held in [first], [second] and [third].
 */
class DispatchFunction : Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke; the named constructors fix it at 6, 12, 18, 9 or 8, the two
     * generic ones take it from the caller, and any value outside 0 to 17 runs the navigation
     * branch.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(historyStore: HistoryStore, value: String, targetSetName: String, targetSetKey: c6.e_2) {
        kind = 6
        first = value
        second = targetSetName
        third = targetSetKey
    }

    constructor(state: f2.z0_2, firstItems: ArrayList<*>, secondItems: List<*>, flag: Boolean) {
        kind = 12
        first = state
        second = firstItems
        third = secondItems
    }

    /**
     * Generic form: the arguments map in order onto first, second and third.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Stores the function in second, the slot from which kinds 2 and 10 read their Function1.
     */
    constructor(first: Any?, third: Any?, function: Function1<*, *>, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = function
    }

    /**
     * Kind 18 has no numbered branch, so it runs the else branch, which reads the screen from
     * first and the callback from second.
     */
    constructor(onNavigate: Function1<*, *>, screen: TabItem, context: Context) {
        kind = 18
        second = onNavigate
        first = screen
        third = context
    }

    constructor(previous: Ref.FloatRef, scrollBy: n1.y1_2, velocity: Ref.FloatRef, flingBehavior: n1.k_2) {
        kind = 9
        first = previous
        second = scrollBy
        third = velocity
    }

    /**
     * Puts the continuation in second and the scroll scope in third, the slots kind 8 reads.
     */
    constructor(node: n1.i_2, scrollable: n1.p2_2, continuation: xq.y0_2, scrollScope: n1.a2_2) {
        kind = 8
        first = node
        second = continuation
        third = scrollScope
    }

    override fun invoke(arg: Any?): Any? {
        // Set only by kinds 14 and 15, and only when the context is an f.n; otherwise it stays
        // null.
        var activity: f.n? = null
        when (kind) {
            0 -> {
                val player = first as d7.n
                val callback = second as Function1<Any?, Any?>
                val view = third as View
                // The same listener instance is registered on the player and kept in the returned
                // b9.l_2 together with the player.
                val listener = b9.j_2(callback, view)
                (player as d7.e0_2).l.a(listener)
                return b9.l_2(0, listener, player)
            }
            1 -> {
                val scope = first as xq.v_2
                val state = second as c2.f2_2
                val onFinished = third as Function0<Any?>
                val target = arg as Float
                // Starts a coroutine in the captured scope with a c2.d1_2 block built from state
                // and the target value, then passes a c2.z0_2 built from state and onFinished to
                // the result's L.
                xq.x_2.u(scope, null, null, c2.d1_2(state, target, null), 3).L(c2.z0_2(state, onFinished, 1))
                return Unit
            }
            2 -> {
                val firstCallback = first as Function0<Any?>
                val secondCallback = third as Function0<Any?>
                val changeCallback = second as Function1<Any?, Any?>
                val config = arg as c2.g2_2
                // Builds a new c2.f2_2 for each config; note the order is first, third, config,
                // second, not the field order.
                return c2.f2_2(firstCallback, secondCallback, config, changeCallback)
            }
            3 -> {
                val label = first as String
                val scope = second as xq.v_2
                val state = third as c2.y2_2
                val receiver = arg as a4.y_2
                val action = c2.h1_2(scope, state)
                // Registers, under the receiver's a4.l_2.c key, an a4.a_2 that pairs the label
                // with an action over scope and state.
                receiver.a(a4.l_2.c, a4.a_2(label, action))
                return Unit
            }
            4 -> {
                val measureScope: r3.p_2 = first as r3.o0_2
                val pager = second as d2.f0_2
                val placeable = third as r3.y0_2
                val placement = arg as r3.x0_2
                val offset: Float
                // When R() is true the offset comes from E0's h value mapped through d();
                // otherwise it comes from E0.f().
                if (measureScope.R()) {
                    offset = pager.E0.d().d(pager.E0.h.value)
                } else {
                    offset = pager.E0.f()
                }
                val orientation = pager.G0
                // Only one axis gets the offset: with offset 12, Horizontal gives (12, 0) and
                // Vertical gives (0, 12) before ao.c_2.a converts them; any other orientation
                // gives (0, 0).
                val x = if (orientation == n1.d1_2.Horizontal) offset else 0.0f
                val y = if (orientation != n1.d1_2.Vertical) 0.0f else offset
                // The d flag is raised only around the h call and cleared right after, the same
                // bracketing kind 12 uses.
                placement.d = true
                placement.h(placeable, ao.c_2.a(x), ao.c_2.a(y), 0.0f)
                placement.d = false
                return Unit
            }
            5 -> {
                val dialogs = first as r2.o
                val entry = second as c9.l_2
                val navigator = third as d9.q_2
                // The entry is added to dialogs before the d9.m_2 is built, so that object sees
                // the list already holding it.
                dialogs.add(entry)
                return d9.m_2(navigator, entry, dialogs, 0)
            }
            6 -> {
                // Records the value in the history, evicting the oldest entry once 30 are stored.
                val value = first as String
                val targetSetName = second as String
                val targetSetKey = third as c6.e_2
                val prefs = arg as c6.b_2
                val defaultCount = 0L
                val countKey = HistoryStore.countKey
                val lastKey = HistoryStore.lastKey
                var oldestSetName = ""
                // A value equal to the last recorded one is not counted again; it is moved to the
                // target set only when findKey reports it stored under a different set name.
                if ((PreferencesUtils.getOrDefault(prefs, lastKey, "") as String) == value) {
                    val existingKey = HistoryStore.findKey(prefs, value)
                    if (existingKey != null && existingKey.a != targetSetName) {
                        HistoryStore.remove(prefs, value)
                        val set = HashSet(PreferencesUtils.getOrDefault(prefs, targetSetKey, HashSet<Any?>()) as Collection<*>)
                        set.add(value)
                        prefs.e(targetSetKey, set)
                    }
                } else {
                    var count = PreferencesUtils.getOrDefault(prefs, countKey, defaultCount) as Long
                    // At a stored count of 29, one more would make 30, so one entry is dropped
                    // first: count becomes 28 and, after the add below, 29 again.
                    if (count + 1L == 30L) {
                        val currentCount = PreferencesUtils.getOrDefault(prefs, countKey, defaultCount) as Long
                        var oldestSet: Set<*> = HashSet<Any?>()
                        var oldest: String? = null
                        // Scans every Set-valued preference; the entry removed is the smallest
                        // string by compareTo, and on a tie the first one seen is kept because
                        // equal candidates hit continue.
                        for (entry in prefs.a().entries) {
                            val entryValue = entry.value
                            if (entryValue is Set<*>) {
                                for (element in entryValue) {
                                    val candidate = element as String
                                    if (oldest != null && oldest.compareTo(candidate) <= 0) {
                                        continue
                                    }
                                    oldestSetName = (entry.key as c6.e_2).a
                                    oldest = candidate
                                    oldestSet = entryValue
                                }
                            }
                        }
                        val remaining = HashSet(oldestSet)
                        remaining.remove(oldest)
                        // The set's key is rebuilt from its name through b.a_2.Q rather than
                        // reusing the entry's key.
                        val oldestSetKey = b.a_2.Q(oldestSetName)
                        prefs.e(oldestSetKey, remaining)
                        count = currentCount - 1L
                        prefs.d(countKey, count)
                    }
                    // A new HashSet copy is written back, so the stored set is replaced rather
                    // than changed in place.
                    val set = HashSet(PreferencesUtils.getOrDefault(prefs, targetSetKey, HashSet<Any?>()) as Collection<*>)
                    set.add(value)
                    prefs.e(targetSetKey, set)
                    prefs.d(countKey, count + 1L)
                    prefs.d(lastKey, value)
                }
                return null
            }
            7 -> {
                val animatable = first as k1.c_2
                val animationState = second as k1.j_2
                val clamped = third as Ref.BooleanRef
                val scope = arg as k1.h_2
                // After k1.d_2.m updates the scope from animatable.c, the value goes through
                // c_2.a; if that changes it, the animatable and the animation state both take the
                // new value, scope.a() is called and clamped is set for the caller.
                k1.d_2.m(scope, animatable.c)
                val current = scope.e
                val bounded = k1.c_2.a(animatable, current.value)
                if (bounded != current.value) {
                    animatable.c.e.value = bounded
                    animationState.e.value = bounded
                    scope.a()
                    clamped.element = true
                }
                return Unit
            }
            8 -> {
                val node = first as n1.i_2
                val continuation = second as xq.y0_2
                val scrollScope = third as n1.a2_2
                val delta = arg as Float
                val sign: Float
                // G0 picks the sign: delta is negated when G0 is false, and the consumed amount is
                // multiplied by the same sign so it returns in the caller's direction.
                if (node.G0) {
                    sign = 1.0f
                } else {
                    sign = -1.0f
                }
                val adjusted = sign * delta
                val logic = node.F0
                val offset = logic.e(logic.h(adjusted))
                val scrollLogic = scrollScope.a
                val consumed = logic.g(logic.e(scrollLogic.c(scrollLogic.k, offset, 1))) * sign
                // If less was consumed than asked, e.g. delta 10 and consumed 4, the continuation
                // is handed a CancellationException; equal magnitudes leave it alone.
                if (abs(consumed) < abs(delta)) {
                    val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
                    val exception = CancellationException(message)
                    exception.initCause(null)
                    continuation.i(exception)
                }
                return Unit
            }
            9 -> {
                val previous = first as Ref.FloatRef
                val scrollBy = second as n1.y1_2
                val velocity = third as Ref.FloatRef
                val scope = arg as k1.h_2
                // previous holds the last animated value, so values 30 then 42 give delta 12, and
                // previous becomes 42 for the next frame.
                val delta = (scope.e.value as Number).toFloat() - previous.element
                val consumed = scrollBy.a(delta)
                previous.element = (scope.e.value as Number).toFloat()
                // velocity is recomputed on every frame by passing scope.f to scope.a.i.
                velocity.element = ((scope.a.i as Function1<Any?, Any?>).invoke(scope.f) as Number).toFloat()
                // More than 0.5 left unconsumed, e.g. delta 12 but 11 consumed, calls scope.a().
                if (abs(delta - consumed) > 0.5f) {
                    scope.a()
                }
                return Unit
            }
            10 -> {
                val owner = first as androidx.lifecycle.LifecycleOwner
                val scope = third as p6.b_2
                val callback = second as Function1<Any?, Any?>
                // The effect result is shared by the observer and the returned object.
                val effectResult = Ref.ObjectRef<Any?>()
                // The observer is added to the owner's lifecycle before the d9.m_2 holding owner,
                // observer and result is returned.
                val observer = o5.l_2(scope, effectResult, callback, 1)
                owner.lifecycle.addObserver(observer)
                return d9.m_2(owner, observer, effectResult, 4)
            }
            11 -> {
                val holder = first as q2.e_2
                val key = second
                val registry = third as q2.j_2
                val registries = holder.e
                // Each key may be registered once: a key already in holder.e throws; otherwise it
                // is removed from holder.d and then mapped to registry.
                if (registries.b(key)) {
                    throw IllegalArgumentException("Key $key was used multiple times ")
                }
                holder.d.remove(key)
                registries.m(key, registry)
                return d9.m_2(holder, key, registry, 5)
            }
            12 -> {
                val state: f2.y2_2 = first as f2.z0_2
                val firstItems = second as ArrayList<*>
                val secondItems = third as List<*>
                val placement = arg as r3.x0_2
                // All of firstItems and then all of secondItems are placed in index order while d
                // is raised.
                placement.d = true
                val size = firstItems.size
                for (index in 0 until size) {
                    (firstItems[index] as t1.m_2).b(placement)
                }
                val secondSize = secondItems.size
                for (index in 0 until secondSize) {
                    (secondItems[index] as t1.m_2).b(placement)
                }
                placement.d = false
                state.value
                return Unit
            }
            13 -> {
                val permission = first as wc.h_2
                val viewModel = second as SoundMeterViewModel
                val measuring = third as f2.z0_2
                val status = arg as MeterStatus
                val permissionStatus: wc.k_2 = permission.a()
                // Without the wc.j_2.a status only b() is called; only with it does measuring flip
                // and metering start or stop.
                if (permissionStatus != wc.j_2.a) {
                    permission.b()
                } else {
                    measuring.value = !(measuring.value as Boolean)
                    // START launches SoundMeterCoroutine in the scope obtained from the view
                    // model; any other status calls stopMeasuring.
                    if (status == MeterStatus.START) {
                        xq.x_2.u(androidx.lifecycle.w0_2.h(viewModel), null, null, SoundMeterCoroutine(viewModel, null, 1), 3)
                    } else {
                        viewModel.stopMeasuring()
                    }
                }
                return Unit
            }
            14 -> {
                val context = first as Context
                val billing = second as BillingStore
                val placement = third as PaywallPlacement
                val productId = arg as String
                // Every product id is logged; the two subscription ids also set a flag for the
                // button used, and other ids log nothing more.
                AnalyticsLogger.logEvent(context, "main_screen_premium_plan",
                    JSONObject().put("main_screen_premium_plan", productId))
                if (productId == "water_eject_one_week_subscription") {
                    AnalyticsLogger.logFlag(context, true, "try_for_free_premium_button")
                } else if (productId == "water_eject_one_year_subscription") {
                    AnalyticsLogger.logFlag(context, true, "continue_premium_button")
                }
                // The purchase is launched only when the context is an f.n; any other context only
                // records the analytics.
                if (context is f.n) {
                    activity = context
                }
                if (activity != null) {
                    (billing as BillingClientWrapper).launchPurchase(activity, placement, productId)
                }
                return Unit
            }
            15 -> {
                val context = first as Context
                val consentManager = second as GoogleMobileAdsConsentManager
                val navigator = third as c9.e0_2
                // proceed wraps the navigator with 23; it runs directly when cmpShown is already
                // set or no f.n is available, and is otherwise handed to requestConsent inside
                // EjectDeferredAction.
                val proceed = c9.n(navigator, 23)
                val sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                if (!sharedPreferences.getBoolean("cmpShown", false)) {
                    // The flag is written before consent is requested, so the request is made at
                    // most once for these preferences, even if it does not finish.
                    sharedPreferences.edit().putBoolean("cmpShown", true).apply()
                    if (context is f.n) {
                        activity = context
                    }
                    if (activity != null) {
                        consentManager.requestConsent(activity, EjectDeferredAction(1, proceed))
                    } else {
                        proceed.invoke()
                    }
                } else {
                    proceed.invoke()
                }
                return Unit
            }
            16 -> {
                val onSelected = first as Function0<Any?>
                val context = second as Context
                val tabOpened = third as f2.z0_2
                val screen = arg as TabItem
                // onSelected runs on every selection; first_tab_opened is logged only while
                // tabOpened is still false, so it is sent at most once.
                onSelected.invoke()
                if (!(tabOpened.value as Boolean)) {
                    tabOpened.value = true
                    val tabName: String
                    if (screen == WaterEjectNavItem) {
                        tabName = "Cleaner"
                    } else if (screen == ToneNavItem) {
                        tabName = "Tone"
                    } else if (screen == SoundMeterNavItem) {
                        tabName = "dB meter"
                    } else if (screen == TestNavItem) {
                        tabName = "Test"
                    } else {
                        // Tabs other than the four known items use their destination title, or
                        // Unknown when that is null.
                        tabName = screen.destination.title() ?: "Unknown"
                    }
                    AnalyticsLogger.logEvent(context, "first_tab_opened", JSONObject().put("first_tab_opened", tabName))
                }
                return Unit
            }
            17 -> {
                val lastMatched = first as Ref.BooleanRef
                val target = second as d4.e_2
                val style = third as d4.d0_2?
                val range = arg as d4.e_2
                val result: d4.e_2
                // Only a range that follows one equal to target can be restyled: a d4.d0_2 item
                // with target's b and c bounds gets style, or a default d4.d0_2 when style is
                // null.
                if (lastMatched.element) {
                    val item = range.a
                    val end = range.c
                    val start = range.b
                    if (item is d4.d0_2 && start == target.b && end == target.c) {
                        result = d4.e_2(style
                            ?: d4.d0_2(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L,
                                null, null, 65535), start, end)
                    } else {
                        result = range
                    }
                } else {
                    result = range
                }
                // Updated after the choice, so whether this range matched affects only the next
                // call.
                lastMatched.element = target == range
                return result
            }
            else -> {
                // Reached by kind 18 and any unmatched kind; navigation happens first and
                // AppUtils.afterNavigation runs after it.
                val onNavigate = second as Function1<Any?, Any?>
                val screen = first as TabItem
                val context = third as Context
                onNavigate.invoke(screen)
                AppUtils.afterNavigation(context)
                return Unit
            }
        }
    }
}
