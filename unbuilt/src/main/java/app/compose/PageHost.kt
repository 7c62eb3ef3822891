package app.compose

import app.dispatch2.d0_2
import f2.y2_2
import f2.z0_2
import k1.r0_2

internal fun PageHost(
    host: r0_2,
    selectedPage: c9.l_2,
    colors: q2.e_2,
    isLoading: z0_2,
    pages: y2_2
): yn.m_2 = object : yn.m_2 {
    override fun invoke(scope: Any?, page: Any?, composer: Any?, changed: Any?): Any? {
        val contentScope = scope as j1.o
        val requested = page as c9.l_2?
        val isSelected = host.v.value == selectedPage
        // Unless isLoading is set or the host is on selectedPage, show the page only
        // while an equal entry is still in pages (the last one found).
        val actualTop = if (!(isLoading.value as Boolean) && !isSelected) {
            (pages.value as List<*>).lastOrNull { requested == it } as c9.l_2?
        } else {
            requested
        }
        val composerImpl = composer as f2.t_2
        if (actualTop == null) {
            // Each branch opens its own group key, so the composer never matches page content
            // against the empty branch.
            composerImpl.W(105930796)
        } else {
            composerImpl.W(-1520603531)
            val content = n2.i_2.c(-1263531443, d0_2(5, actualTop, contentScope), composerImpl)
            m0.m_2.c(actualTop, colors, content, composerImpl, 384)
        }
        // Closes the group opened by whichever branch ran.
        composerImpl.p(false)
        return Unit
    }
}
