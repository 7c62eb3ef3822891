/*
 * Chooses a transition for a change between the scope's two entries by walking up from one entry's
 * destination and taking the first non-null value that a destination supplies, using a constructor
 * lambda when none does. A selector of 0 reads the entry from b() and uses the Z and z0 slots. Any
 * other selector reads it from c() and uses the Y and y0 slots.
 */
package app.compose

import app.compose.h_2
import app.compose.i_2

import f2.z0_2

class DestinationResolver(
    val navigationState: i_2,
    val alternateFallback: Function1<Any?, Any?>,
    val fallback: Function1<Any?, Any?>,
    val enabledFlag: z0_2,
    val selector: Int
) : Function1<Any?, Any?> {
    // Asks each destination up the hierarchy for its own transition before using the given default.
    override operator fun invoke(scope: Any?): Any? =
        ((if (!(selector == 0)) (scope as j1.u_2).c() as c9.l_2 else (scope as j1.u_2).b() as c9.l_2).e as h_2).let { h ->
            if (selector == 0) {
                // If either flag is true, the z0 slot and alternateFallback are used. Only when
                // both flags are false are Z and fallback used.
                if ((navigationState.c.value as Boolean) || (enabledFlag.value as Boolean)) {
                    // Items from f0.c_2.t(h) that are not h_2 are skipped, and the first slot
                    // result that is not null wins.
                    f0.c_2.t(h).firstNotNullOfOrNull { (it as? h_2)?.z0?.invoke(scope) }
                        ?: alternateFallback.invoke(scope)
                } else {
                    f0.c_2.t(h).firstNotNullOfOrNull { (it as? h_2)?.Z?.invoke(scope) }
                        ?: fallback.invoke(scope)
                }
            } else {
                if ((navigationState.c.value as Boolean) || (enabledFlag.value as Boolean)) {
                    f0.c_2.t(h).firstNotNullOfOrNull { (it as? h_2)?.y0?.invoke(scope) }
                        ?: alternateFallback.invoke(scope)
                } else {
                    f0.c_2.t(h).firstNotNullOfOrNull { (it as? h_2)?.Y?.invoke(scope) }
                        ?: fallback.invoke(scope)
                }
            }
        }
}
