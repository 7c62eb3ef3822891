package app.navigation

import androidx.lifecycle.d1_2
import androidx.lifecycle.t0_2

/**
 * Carries the given handle as a field and adds no behaviour of its own.
 */
class SavedStateViewModel(@JvmField val handle: t0_2) : d1_2()
