package app.onboarding

import f2.i_2
import f2.o
import f2.t_2
import indicator.OnboardingIndicator
import onboarding.OnboardingPages
import app.ui.lambdas.g1_2
import t3.f_2
import theme.OnboardingColors
import x1.e_2
import yn.m_2

/**
 * One lambda body serves several call sites, and the constructor's variant picks the branch. p1 is
 * never read. p3 must be a t_2 or the cast throws. The result is always Unit.
 */
class OnboardingPageContent(val variant: Int) : m_2<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? {
        // Variant values outside 0 to 6 take the else branch, which behaves exactly like variant
        // 6.
        when (variant) {
            0 -> {
                // Variants 0 to 5 cast p2 to Int, so a null or non-Int argument throws here.
                val page = p2 as Int
                val composer = p3 as o
                // Only pages 0, 1 and 2 have content. Any other index, negative ones included,
                // still makes the W and p(false) calls but draws nothing.
                when (page) {
                    0 -> {
                        val composerImpl = composer as t_2
                        // The key passed to W is a different constant in each page branch and in
                        // the empty branch.
                        composerImpl.W(1517977405)
                        OnboardingPages.drawPage1(0, composerImpl)
                        composerImpl.p(false)
                    }
                    1 -> {
                        val composerImpl = composer as t_2
                        composerImpl.W(1517978653)
                        OnboardingPages.drawPage2(0, composerImpl)
                        composerImpl.p(false)
                    }
                    2 -> {
                        val composerImpl = composer as t_2
                        composerImpl.W(1517979901)
                        OnboardingPages.drawPage3(0, composerImpl)
                        composerImpl.p(false)
                    }
                    else -> {
                        val composerImpl = composer as t_2
                        composerImpl.W(-187233098)
                        composerImpl.p(false)
                    }
                }
            }
            1 -> {
                val page = p2 as Int
                val composer = p3 as o
                val changed = p4 as Int
                // Variant 1 passes the index straight to drawPageAt and does not check its range
                // itself.
                val fillModifier = g1_2.a
                val measurePolicy = r1.o.d(t2.c_2.w, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, fillModifier)
                val constructor = f_2.b
                // Every layout branch runs the same order: a0(), then k or k0, then the five i_2
                // setters, then the content, then p(true).
                composerImpl.a0()
                // Exactly one of k(constructor) or k0() follows a0(), chosen by S.
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                // Bits 4 to 6 of changed move down to bits 1 to 3. For example, changed = 0x30
                // gives 6 and changed = 0x10 gives 2.
                OnboardingPages.drawPageAt(page, composer, (changed shr 3) and 0xe)
                composerImpl.p(true)
            }
            2 -> {
                val index = p2 as Int
                val composer = p3 as o
                var changed = p4 as Int
                // When both 0x30 bits are clear, they are filled from d(index): 32 if it returns
                // true, 16 otherwise.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if ((composer as t_2).d(index)) 32 else 16)
                }
                // The mask leaves 144 (0x90) only when 0x80 and 0x10 are set and 0x01 is clear. So
                // changed = 0x90 goes to R(), while 0x91 or 0x20 composes.
                val shouldCompose = (changed and 0x91) != 144
                val composerImpl = composer as t_2
                if (composerImpl.O(changed and 1, shouldCompose)) {
                    // Every tenth tick is the longest, every fifth a medium one, the rest are short.
                    val remainder = index % 10
                    val isLong = remainder == 0
                    val isMedium = remainder != 0 && index % 5 == 0
                    // Index 20 gives 29f, 15 gives 10f and 7 gives 5f. -10 also counts as long
                    // because its remainder is 0.
                    val tickLength = if (isLong) {
                        29f
                    } else if (!isMedium) {
                        5f
                    } else {
                        10f
                    }
                    // Every tick gets 1f, the accent color and e_2.a(2); only the length varies
                    // with the index.
                    r1.o.a(
                        m1.p_2.e(g1_2.a(g1_2.f(t2.m_2.a, tickLength), 1f), OnboardingColors.accent, e_2.a(2)),
                        composerImpl,
                        0
                    )
                } else {
                    composerImpl.R()
                }
            }
            3 -> {
                val page = p2 as Int
                val composer = p3 as o
                val changed = p4 as Int
                // Variant 3 differs from variants 4 and 5 only in the r1.i_2.o arguments: 0f with
                // 3 here, 5f with 2 there.
                val paddedModifier = r1.i_2.o(t2.m_2.a, 0.0f, 0.0f, 3).c(g1_2.a)
                val measurePolicy = r1.o.d(t2.c_2.w, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, paddedModifier)
                val constructor = f_2.b
                composerImpl.a0()
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                val primary = OnboardingColors.primary
                val accent = OnboardingColors.accent
                // accent is passed in both the second and the fifth argument positions.
                OnboardingIndicator.show(page, primary, accent, OnboardingColors.secondary, accent, composer, (changed shr 3) and 0xe)
                composerImpl.p(true)
            }
            4 -> {
                val page = p2 as Int
                val composer = p3 as o
                val changed = p4 as Int
                val paddedModifier = r1.i_2.o(t2.m_2.a, 5f, 0.0f, 2).c(g1_2.a)
                val measurePolicy = r1.o.d(t2.c_2.w, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, paddedModifier)
                val constructor = f_2.b
                composerImpl.a0()
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                val primary = OnboardingColors.primary
                val accent = OnboardingColors.accent
                OnboardingIndicator.show(page, primary, accent, OnboardingColors.secondary, accent, composer, (changed shr 3) and 0xe)
                composerImpl.p(true)
            }
            // This branch is identical to variant 4.
            5 -> {
                val page = p2 as Int
                val composer = p3 as o
                val changed = p4 as Int
                val paddedModifier = r1.i_2.o(t2.m_2.a, 5f, 0.0f, 2).c(g1_2.a)
                val measurePolicy = r1.o.d(t2.c_2.w, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, paddedModifier)
                val constructor = f_2.b
                composerImpl.a0()
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                val primary = OnboardingColors.primary
                val accent = OnboardingColors.accent
                OnboardingIndicator.show(page, primary, accent, OnboardingColors.secondary, accent, composer, (changed shr 3) and 0xe)
                composerImpl.p(true)
            }
            // Variants 6 and else read only p3 and lay out t2.m_2.a with nothing drawn between the
            // i_2 setters and p(true).
            6 -> {
                val composer = p3 as o
                val measurePolicy = r1.o.d(t2.c_2.d, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, t2.m_2.a)
                val constructor = f_2.b
                composerImpl.a0()
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                composerImpl.p(true)
            }
            else -> {
                val composer = p3 as o
                val measurePolicy = r1.o.d(t2.c_2.d, false)
                val composerImpl = composer as t_2
                val compositeKeyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.l()
                val modifier = t2.a_2.b(composer, t2.m_2.a)
                val constructor = f_2.b
                composerImpl.a0()
                if (composerImpl.S) {
                    composerImpl.k(constructor)
                } else {
                    composerImpl.k0()
                }
                i_2.D(composer, measurePolicy, f_2.e)
                i_2.D(composer, localMap, f_2.d)
                i_2.v(composer, compositeKeyHash, f_2.f)
                i_2.z(composer, f_2.g)
                i_2.D(composer, modifier, f_2.c)
                composerImpl.p(true)
            }
        }
        return Unit
    }
}
