/*
 * Emits one full-width row built on the caller's modifier, with a tinted shadow, white background
 * and translucent white border. Inside it are the icon from iconRes, the label, a weighted spacer
 * and ResultStatusIcon driven by showCheckmark. The layout node is opened before these children
 * and closed by p(true), so they must stay between the two.
 */
package app.cleaner.ui

import a3.q_2
import a3.u_2

import app.dispatch2.n2_2

import d4.k0_2

import f2.o
import f2.t_2

import g4.s_2

import j1.b0_2

import app.ui.lambdas.c1_2
import app.ui.lambdas.e1_2
import app.ui.lambdas.g1_2
import app.ui.lambdas.i_2

import t2.m_2
import t2.p_2

/**
 * Result row: an icon, a label, flexible space and the status indicator.
 */
class CleanerResultContent(
    val modifier: p_2,
    val iconRes: Int,
    val label: String,
    val showCheckmark: Boolean
) : (b0_2, o, Int) -> Unit {
    override fun invoke(
        scope: b0_2,
        composer: o,
        changed: Int
    ) {
        val fillWidth = g1_2.a
        // The caller's modifier is the base that the fill-width sizing, shadow and decoration
        // below all build on.
        val sized = modifier.c(fillWidth)
        val shape = x1.e_2.a
        // This color constant is passed twice to x2.g_2.i: once inline and once as shadowColor.
        val shadowColor = q_2.b(1076325081)
        val shadowed = x2.g_2.b(
            g1_2.a(x2.g_2.i(sized, 52f, shape, q_2.b(1076325081), shadowColor, 4), 56f),
            shape
        )
        val white = u_2.d
        val background = m1.p_2.e(shadowed, white, shape)
        // These are two white stops at alpha 0.1 and 0.8. They reach the 0.5-width border call
        // through di.d_2.v, using the same shape as the background.
        val borderColors = listOf(
            u_2(u_2.b(white, 0.1f)),
            u_2(u_2.b(white, 0.8f))
        )
        val rowModifier = i_2.o(m1.p_2.f(background, 0.5f, di.d_2.v(borderColors), shape), 16f, 0.0f, 2)
        val verticalAlignment = t2.c_2.A0
        val measurePolicy = c1_2.a(r1.g_2.a, verticalAlignment, composer, 48)

        // Emit the row's layout node and set its policy, locals, key hash and modifier.
        val composerImpl = composer as t_2
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.l()
        val materialized = t2.a_2.b(composer, rowModifier)
        val nodeFactory = t3.f_2.b
        composerImpl.a0()
        // S chooses between creating the node from nodeFactory through k and calling k0 without
        // it. Both paths must be followed by the same D/v/z calls.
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

        val modifierRoot = m_2.a
        val iconModifier = g1_2.c(modifierRoot, 32f)
        // The drawable comes straight from iconRes, so whatever resource id the caller passes is
        // drawn at the fixed 32 size.
        m1.p_2.b(xe.a_2.z(iconRes, composer, 0), null, iconModifier, null, null, 0.0f, composer, 440, 120)

        val labelModifier = i_2.p(modifierRoot, 8f, 0.0f, 0.0f, 0.0f, 14)
        val fontSize = rr.a_2.B(14)
        val lineHeight = rr.a_2.B(18)
        val fontFamily = yr.b_2.b
        val fontWeight = s_2(500)
        val textColor = yr.a_2.k
        // The label style uses size 14, line height 18 and weight 500, with color yr.a_2.k rather
        // than the done row's color.
        val style = k0_2(textColor, fontSize, fontWeight, fontFamily, 0L, 0, lineHeight, null, null, 16646104)
        n2_2.b(label, labelModifier, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 131068)

        // The weight-1.0 element takes the row's leftover width and pushes the status indicator to
        // the end.
        i_2.c(composer, e1_2.a(modifierRoot, 1.0f))
        // From this row, the indicator receives only showCheckmark.
        ResultStatusIcon(showCheckmark, composer, 6)
        // This closes the row node, with the icon, label, spacer and status indicator above as its
        // children.
        composerImpl.p(true)
    }
}
