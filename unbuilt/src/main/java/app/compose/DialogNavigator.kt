/*
 * Navigator registered under "dialog". Navigating hands each entry to b().f in order, and popping
 * lets b() pop the entry and then passes every later entry to b().c.
 */
package app.compose

import c9.h0_2
import c9.l_2
import c9.o0_2
import c9.p0_2
import c9.y_2
import app.compose.e_2
import app.compose.p_2

@o0_2("dialog")
class DialogNavigator : p0_2() {
    override fun a(): y_2 {
        val content = e_2.a
        return p_2(this)
    }

    override fun d(entries: List<l_2>, navOptions: h0_2?) {
        entries.forEach { entry ->
            b().f(entry)
        }
    }

    override fun e(popUpTo: l_2, savedState: Boolean) {
        b().e(popUpTo, savedState)
        // The index is looked up after the pop. If popUpTo is absent, the index is -1, so every
        // entry in the list goes to b().c.
        val poppedEntryIndex = b().f.d.value.indexOf(popUpTo)
        // Every entry above the popped one is marked as finished as well.
        b().f.d.value.forEachIndexed { index, entry ->
            if (index > poppedEntryIndex) {
                b().c(entry)
            }
        }
    }
}
