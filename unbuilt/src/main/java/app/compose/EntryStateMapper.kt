/*
 * Builds the transition for a navigation change only when the scope's b() entry is in
 * visibleEntries. For any other scope it returns j1.l_2.c(r0_2.b, s0.b). The counters hold a float
 * for each entry key X, and each transition is built with the value stored for the target entry.
 * The three mapper lambdas supply the remaining parts.
 */
package app.compose

import app.compose.i_2

import f2.y2_2
import f2.z0_2

import h1.c0_2

import j1.e0_2
import j1.r0_2
import j1.s0
import j1.y0_2

class EntryStateMapper(
    val counters: c0_2,
    val navigationState: i_2,
    val destinationMapper: Function1<Any?, Any?>,
    val entryMapper: Function1<Any?, Any?>,
    val extrasMapper: Function1<Any?, Any?>,
    val visibleEntries: y2_2,
    val backFlag: z0_2
) : Function1<Any?, Any?> {
    // Keeps a per-entry ordering value and builds the transition from it for visible entries.
    override operator fun invoke(scope: Any?): Any =
        scope.let { it as j1.u_2 }.takeIf { (visibleEntries.value as List<*>).contains(it.b()) }?.let { typed ->
            (typed.b() as c9.l_2).X.let { key ->
                val index = counters.b(key)
                // A key with no stored value is first stored as 0.
                val count = if (index >= 0) counters.c[index] else 0f.also { counters.d(key, it) }
                // The value moves only when the keys of c() and b() differ. It goes down by 1 if
                // either flag is set and up by 1 otherwise; for example, b() at 2 with both flags
                // false gives 3, which is stored under the key of c().
                val newCount = if ((typed.c() as c9.l_2).X != (typed.b() as c9.l_2).X) {
                    if ((navigationState.c.value as Boolean) || (backFlag.value as Boolean)) count - 1f else count + 1f
                } else count
                counters.d((typed.c() as c9.l_2).X, newCount)
                e0_2(
                    destinationMapper.invoke(typed) as r0_2,
                    entryMapper.invoke(typed) as s0,
                    newCount,
                    extrasMapper.invoke(typed) as y0_2
                )
            }
        } ?: j1.l_2.c(r0_2.b, s0.b)
}
