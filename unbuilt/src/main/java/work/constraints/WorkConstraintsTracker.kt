package work.constraints

import pa.x_2
import xa.p_2
import xq.m1_2
import xq.r_2

@JvmField
val TAG: String = x_2.g("WorkConstraintsTracker")

/**
 * Launches tracking of the constraints of [workSpec] on [dispatcher], reporting to [listener].
 */
fun lq.a_2.launchTracker(
    workSpec: p_2,
    dispatcher: r_2,
    listener: ta.g_2
): m1_2 {
    // Each call starts separate tracking; nothing here merges calls for the same workSpec.
    return xq.x_2.u(xq.x_2.b(dispatcher), null, null, br.e_2(this, workSpec, listener, null, 29), 3)
}
