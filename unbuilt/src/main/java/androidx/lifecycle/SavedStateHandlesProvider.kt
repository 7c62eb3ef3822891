package androidx.lifecycle

import android.os.Bundle

/**
 * Saves the state of the handles held by [d] into the registry [a] and restores it from there.
 */
public class y0_2(
  savedStateRegistry: y9.d_2,
  viewModelStoreOwner: j1_2
) : y9.c_2 {

  @JvmField public var b: Boolean = false

  @JvmField public var c: Bundle? = null

  @JvmField public val a: y9.d_2 = savedStateRegistry

  @JvmField public val d: kn.x_2 = kn.n.b(x0_2(0, viewModelStoreOwner))

  override fun a(): Bundle {
    kotlin.collections.o0_2.d()
    val savedState = cc.v_2.f(*arrayOf<Pair<String, Any?>>())

    val restoredState = this.c
    if (restoredState != null) {
      // Restored state not yet taken is saved again; handle values put later win on the same key.
      savedState.putAll(restoredState)
    }

    // Each handle's non-empty state is stored under its key
    for ((key, value) in (d.getValue() as z0_2).b as Map<*, *>) {
      val savedValue = ((value as t0_2).b.X as f.f_2).a()
      if (!savedValue.isEmpty) {
        fo.g0_2.M(savedState, key as String, savedValue)
      }
    }

    // Lets the next b() restore again.
    b = false
    return savedState
  }

  fun b() {
    // Restores only once until the next save
    if (!b) {
      val restoredState = a.a("androidx.lifecycle.internal.SavedStateHandlesProvider")

      // Merges the state kept so far with the state restored from the registry
      kotlin.collections.o0_2.d()
      val savedState = cc.v_2.f(*arrayOf<Pair<String, Any?>>())

      val previousState = this.c
      if (previousState != null) {
        savedState.putAll(previousState)
      }

      if (restoredState != null) {
        // Registry values put last win over earlier ones on the same key.
        savedState.putAll(restoredState)
      }

      this.c = savedState
      b = true

      // Initialises the lazily created holder
      d.getValue() as z0_2
    }
  }
}
