/*
 * Wraps a NavBackStackEntry: copies its destination, arguments, route and saved state into fields
 * and gives it its own SavedStateController and LifecycleRegistry. updateLifecycle attaches and
 * restores saved state on its first call only. On every call it passes the lower of currentState
 * and targetState to the registry.
 */
package app.navigation

import android.os.Bundle
import androidx.lifecycle.a1_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.w0_2
import app.support.util.CompatUtils
import factory.LazyInitializer
import kotlin.collections.o0_2
import lazyutil.Lazies
import lazyutil.LazyValue
import nav.EntryId
import nav.NavBackStackEntry
import nav.NavDestination
import owner.SavedStateOwner
import savedstate.SavedStateController
import water.eject.speaker.cleaner.features.watereject.EjectDeferredAction

/** Holds the saved state controller and the lifecycle registry of a single back stack entry. */
class BackStackEntry(
        @JvmField val entry: NavBackStackEntry
) {

    /**
     * Guards updateLifecycle so that attach and restore run at most once for each instance.
     */
    @JvmField var savedStateConsumed = false

    @JvmField val destination: NavDestination = entry.destination

    @JvmField val arguments: Bundle? = entry.arguments

    /**
     * Works together with targetState as a cap: whichever state has the lower ordinal is the one
     * applied.
     */
    @JvmField var currentState: Lifecycle.State = entry.currentState

    @JvmField val entryId: EntryId? = entry.entryId
    @JvmField val route: String? = entry.route
    @JvmField val savedState: Bundle? = entry.savedState
    @JvmField val savedStateController =
            SavedStateController(SavedStateOwner(entry, EjectDeferredAction(4, entry)))
    @JvmField val lifecycleRegistry: LifecycleRegistry

    /**
     * Starts at INITIALIZED, so until it is raised updateLifecycle applies INITIALIZED whatever
     * currentState is.
     */
    @JvmField var targetState: Lifecycle.State

    @JvmField val defaultFactory: a1_2

    @JvmField val lazyState: LazyValue

    init {
        val defaultFactoryLazy = Lazies.create(LazyInitializer(17))
        lifecycleRegistry = LifecycleRegistry(entry)
        targetState = Lifecycle.State.INITIALIZED
        // The lazy value is read at once, so its initializer runs during construction. lazyState
        // is only created here.
        defaultFactory = defaultFactoryLazy.value as a1_2
        lazyState = Lazies.create(LazyInitializer(18))
    }

    /** @return A copy of [arguments]. */
    fun copyArguments(): Bundle? {
        // Null arguments give null rather than an empty bundle.
        if (arguments == null) {
            return null
        }
        o0_2.d()
        val bundle = CompatUtils.bundleOf()
        bundle.putAll(arguments)
        return bundle
    }

    // Restores the saved state once, then moves the lifecycle to the lower of the two states.
    fun updateLifecycle() {
        if (!savedStateConsumed) {
            savedStateController.performAttach()
            savedStateConsumed = true
            if (entryId != null) {
                w0_2.d(entry)
            }
            savedStateController.performRestore(savedState)
        }
        // Example: currentState RESUMED with targetState STARTED yields STARTED, because
        // Lifecycle.State ordinals rise from DESTROYED through INITIALIZED towards RESUMED.
        val stateLevel =
                if (currentState.ordinal < targetState.ordinal) {
                    currentState
                } else {
                    targetState
                }
        lifecycleRegistry.g(stateLevel)
    }

    override fun toString(): String {
        return "${NavBackStackEntry::class.simpleName}($route) destination=$destination"
    }
}
