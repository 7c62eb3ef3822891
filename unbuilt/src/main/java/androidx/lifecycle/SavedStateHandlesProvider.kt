/*
 * Builds the state to save from the handles in the viewModel holder, and merges registry state
 * into restoredState. performRestore reads the registry under a fixed key only while restored is
 * false. a() clears that flag, so each save allows one more restore.
 */
package androidx.lifecycle

import android.os.Bundle

/**
 * Saves the state of the handles held by [viewModel] into the registry [savedStateRegistry] and
 * restores it from there.
 */
public class SavedStateHandlesProvider(
  savedStateRegistry: y9.d_2,
  viewModelStoreOwner: ViewModelStoreOwner
) : y9.c_2 {

  /**
   * performRestore sets this and a() clears it; while it is true, performRestore does nothing.
   */
  @JvmField public var restored: Boolean = false

  /**
   * Kept across saves, because a() copies it into every result and never clears it.
   */
  @JvmField public var restoredState: Bundle? = null

  @JvmField public val savedStateRegistry: y9.d_2 = savedStateRegistry

  @JvmField public val viewModel: kn.x_2 = kn.n.b(MultiCaseFunction(0, viewModelStoreOwner))

  override fun a(): Bundle {
    kotlin.collections.o0_2.d()
    val savedState = cc.v_2.f(*arrayOf<Pair<String, Any?>>())

    val restoredState = this.restoredState
    if (restoredState != null) {
      // Restored state not yet taken is saved again; handle values put later win on the same key.
      savedState.putAll(restoredState)
    }

    // Each handle's non-empty state is stored under its key
    for ((key, value) in (viewModel.getValue() as z0_2).b as Map<*, *>) {
      val savedValue = ((value as t0_2).b.X as f.f_2).a()
      // Empty values are skipped, so that handle's key is absent unless restoredState supplies it.
      if (!savedValue.isEmpty) {
        fo.g0_2.M(savedState, key as String, savedValue)
      }
    }

    // Lets the next performRestore() restore again.
    restored = false
    return savedState
  }

  fun performRestore() {
    // Restores only once until the next save
    if (!restored) {
      // When this returns null, the merge keeps only the state held so far.
      val restoredState = savedStateRegistry.a("androidx.lifecycle.internal.SavedStateHandlesProvider")

      // Merges the state kept so far with the state restored from the registry
      kotlin.collections.o0_2.d()
      val savedState = cc.v_2.f(*arrayOf<Pair<String, Any?>>())

      val previousState = this.restoredState
      if (previousState != null) {
        savedState.putAll(previousState)
      }

      if (restoredState != null) {
        // Registry values put last win over earlier ones on the same key.
        savedState.putAll(restoredState)
      }

      // For example, kept {a=1, b=2} and registry {b=3} merge to {a=1, b=3}.
      this.restoredState = savedState
      restored = true

      // Initialises the lazily created holder
      viewModel.getValue() as z0_2
    }
  }
}
