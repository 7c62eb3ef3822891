/*
 * Emits one row whose modifier chain stacks a shared shape, background, translucent white border
 * and shadow, then places the localized done text and the checkmark drawable inside it. The row's
 * node is opened before its children and closed by p(true) afterward, so the text and icon calls
 * must stay between those two points.
 */
package app.cleaner.ui

import a3.u_2

import app.dispatch2.n2_2

import d4.k0_2

import f2.o
import f2.t_2

import g4.s_2

import j1.b0_2

import app.ui.lambdas.c1_2
import app.ui.lambdas.g1_2
import app.ui.lambdas.i_2

import t2.m_2

import water.eject.speaker.cleaner.R

/**
 * Row shown once cleaning has finished: the "done" label followed by a checkmark icon.
 */
class CleanerDoneContent : (b0_2, o, Int) -> Unit {
    override fun invoke(
        scope: b0_2,
        composer: o,
        changed: Int
    ) {
        // The same shape goes to every decorating call below, so the background, border and shadow
        // all share one outline.
        val shape = x1.e_2.a
        val modifierRoot = m_2.a
        val background = m1.p_2.e(
            x2.g_2.b(g1_2.a(x2.g_2.i(modifierRoot, 4f, shape, 0L, 0L, 28), 32f), shape),
            yr.a_2.g,
            shape
        )
        val white = u_2.d
        // These are two white stops at alpha 0.1 and 0.8. They reach the border call through
        // di.d_2.v, with a width of 0.5.
        val borderColors = listOf(
            u_2(u_2.b(white, 0.1f)),
            u_2(u_2.b(white, 0.8f))
        )
        val bordered = m1.p_2.f(background, 0.5f, di.d_2.v(borderColors), shape)
        val shadowColor = u_2.b(white, 0.8f)
        // This one value is used twice: as the argument after shadowColor, and as the first float
        // of the icon's i_2.p. Editing it changes both.
        val spacing = 8f
        val rowModifier = i_2.o(f0.c_2.B(bordered, shadowColor, spacing, 0, 2, shape), 12f, 0.0f, 2)
        val verticalAlignment = t2.c_2.A0
        val measurePolicy = c1_2.a(r1.g_2.a, verticalAlignment, composer, 48)

        // Emit the row's layout node and set its policy, locals, key hash and modifier.
        val composerImpl = composer as t_2
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.l()
        val materialized = t2.a_2.b(composer, rowModifier)
        val nodeFactory = t3.f_2.b
        composerImpl.a0()
        // S chooses between handing nodeFactory to k and calling k0 without it. Either way, the
        // same D/v/z calls that fill in the node follow.
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.k0()
        }
        f2.i_2.D(composer, measurePolicy, t3.f_2.e)
        f2.i_2.D(composer, localMap, t3.f_2.d)
        f2.i_2.v(composer, compositeKeyHash, t3.f_2.f)
        f2.i_2.z(composer, t3.f_2.g)
        f2.i_2.D(composer, materialized, t3.f_2.c)

        val text = ze.f_2.J(R.string.cleaner_done, composer)
        val fontSize = rr.a_2.B(14)
        val lineHeight = rr.a_2.B(16)
        val fontFamily = yr.b_2.b
        val fontWeight = s_2(500)
        val textColor = yr.a_2.a
        // The style uses font size 14, line height 16 and weight 500, with color yr.a_2.a.
        val style = k0_2(textColor, fontSize, fontWeight, fontFamily, 0L, 0, lineHeight, null, null, 16646104)
        n2_2.b(text, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 131070)

        val iconModifier = g1_2.c(i_2.p(modifierRoot, spacing, 0.0f, 0.0f, 0.0f, 14), 9f)
        m1.p_2.b(xe.a_2.z(R.drawable.ic_checkmark, composer, 6), null, iconModifier, null, null, 0.0f, composer, 440, 120)
        // This closes the node opened by a0(). Anything added to the row must be emitted before
        // this call.
        composerImpl.p(true)
    }
}
