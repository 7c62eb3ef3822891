/*
 * Supplies the activity's composable content as a two-argument function, called with a composer
 * and an integer of change flags. Both kinds share one gate: content is emitted only when O(force,
 * shouldCompose) returns true, otherwise R() is called. Kind 1 reads the activity's route and
 * duration state and keeps three ComposeDismissCallback instances across calls. It passes them,
 * with the activity's billing manager, ads manager, repository and the state flag, to
 * AppScreen.content.
 */
package app.wiring

import f2.n
import f2.o
import f2.t_2
import f2.y2_2
import screens.AppScreen
import water.eject.speaker.cleaner.app.MainActivityCompose

/** Composable content of the main activity; kind 0 wraps kind 1 in the theme. */
class ComposeContentLambda(
    val activity: MainActivityCompose,
    val state: y2_2,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when {
            kind == 0 -> {
                val composer = p0 as o
                val changed = p1 as Int
                MainActivityCompose.INITIAL_VALUE.let { }
                // Only the low two bits are tested: changed 2 or 6 gives false, while 0, 1, 3 or 7
                // gives true.
                val shouldCompose = (changed and 3) != 2
                val force = changed and 1
                val composerImpl = composer as t_2
                if (composerImpl.O(force, shouldCompose)) {
                    // The wrapped content is a fresh kind-1 instance sharing this activity and
                    // state, so both kinds read the same objects.
                    fc.f_2.c(
                        n2.i_2.c(682886157, ComposeContentLambda(activity, state, 1), composerImpl),
                        composerImpl,
                        6
                    )
                } else {
                    composerImpl.R()
                }
            }
            else -> {
                val composer = p0 as o
                val changed = p1 as Int
                MainActivityCompose.INITIAL_VALUE.let { }
                val shouldCompose = (changed and 3) != 2
                val force = changed and 1
                val composerImpl = composer as t_2
                if (composerImpl.O(force, shouldCompose)) {
                    // Either value may be null; the kind-0 and kind-1 callbacks set them back to
                    // null.
                    val startRoute = activity.startRouteState.value as String?
                    val duration = activity.durationState.value as Int?
                    val empty = n.a
                    // A new callback is created and passed to h0 only when h(activity) returns
                    // true or L() returns the n.a sentinel; otherwise the instance from L() is
                    // reused. The three blocks run in a fixed order: duration (kind 0), route
                    // (kind 1), then action (kind 2).
                    val durationChanged = composerImpl.h(activity)
                    var clearDuration = composerImpl.L()
                    if (durationChanged || clearDuration === empty) {
                        clearDuration = ComposeDismissCallback(activity, 0)
                        composerImpl.h0(clearDuration)
                    }
                    val onClearDuration = clearDuration as Function0<*>
                    val routeChanged = composerImpl.h(activity)
                    var clearRoute = composerImpl.L()
                    if (routeChanged || clearRoute === empty) {
                        clearRoute = ComposeDismissCallback(activity, 1)
                        composerImpl.h0(clearRoute)
                    }
                    val onClearRoute = clearRoute as Function0<*>
                    val actionChanged = composerImpl.h(activity)
                    var action = composerImpl.L()
                    if (actionChanged || action === empty) {
                        action = ComposeDismissCallback(activity, 2)
                        composerImpl.h0(action)
                    }
                    val onAction = action as Function0<*>
                    val billingManager = activity.billingManager
                    val adsManager = activity.adsManager
                    val repository = activity.repository
                    // state.value must hold a non-null Boolean; a null fails at this cast.
                    AppScreen.content(
                        startRoute,
                        duration,
                        onClearDuration,
                        onClearRoute,
                        onAction,
                        billingManager,
                        adsManager,
                        repository,
                        state.value as Boolean,
                        composerImpl,
                        0
                    )
                } else {
                    composerImpl.R()
                }
            }
        }
        // Unit is returned for both kinds and for both outcomes of the gate.
        return Unit
    }
}
