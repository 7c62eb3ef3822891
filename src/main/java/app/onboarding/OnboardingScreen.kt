package app.onboarding

import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.r_2
import app.flow.h0_2
import app.dispatch2.a1_2
import app.dispatch2.w0_2
import com.google.android.gms.internal.play_billing.x2_2
import f2.f1_2
import f2.i_2
import f2.n
import f2.o
import f2.t_2
import kotlin.coroutines.g_2
import n0.e_2
import app.ui.lambdas.g1_2
import app.ui.lambdas.s_2
import t2.m_2
import app.audio.util.f2_2
import app.ui2.w_2
import app.ui2.y_2
import water.eject.speaker.cleaner.R
import xq.v_2

/**
 * This uses variant 0 of OnboardingPageContent, so only pager pages 0 to 2 show content.
 */
@JvmField
val pagerContent: n2.c_2 = n2.c_2(-1164899572, OnboardingPageContent(0), false)

/** Pager over the onboarding pages with a continue button pinned to the bottom. */
fun OnboardingPager(
    pagerState: w_2,
    onContinueClick: Function1<*, *>,
    composer: o,
    changed: Int,
) {
    val composerImpl = composer as t_2
    composerImpl.Y(1294333491)
    // 4 marks pagerState as changed and 2 as unchanged. Later checks test stateBits == 4.
    val withState = changed or (if (composerImpl.f(pagerState)) 4 else 2)
    val dirty = if ((changed and 0x30) == 0) {
        withState or (if (composerImpl.h(onContinueClick)) 32 else 16)
    } else {
        withState
    }
    // The body is skipped to R() only when dirty has 0x02 and 0x10 set and 0x01 clear, for example
    // dirty = 0x12 (18).
    if (composerImpl.O(dirty and 1, (dirty and 0x13) != 18)) {
        var scopeSlot = composerImpl.L()
        val empty = n.a
        // The coroutine scope is created on the first pass, while the slot still holds n.a, and is
        // reused after that.
        if (scopeSlot === empty) {
            scopeSlot = i_2.p(g_2.d, composerImpl)
            composerImpl.h0(scopeSlot)
        }
        val coroutineScope = scopeSlot as v_2
        val context = composerImpl.j(AndroidCompositionLocals_androidKt.b) as Context
        val currentPage = (pagerState.v.c as f1_2).h()
        val contextChanged = composerImpl.h(context)
        val stateBits = dirty and 0xe
        // The r_2 effect is rebuilt when context or pagerState changes, and it is handed to i_2.f
        // together with currentPage.
        val effectChanged = contextChanged or (stateBits == 4)
        var effectSlot = composerImpl.L()
        if (effectChanged || effectSlot === empty) {
            effectSlot = r_2(context, pagerState, null, 6)
            composerImpl.h0(effectSlot)
        }
        i_2.f(composerImpl, currentPage, effectSlot as Function2<*, *, *>)
        val fillModifier = g1_2.c
        val measurePolicy = r1.o.d(t2.c_2.d, false)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap = composerImpl.l()
        val modifier = t2.a_2.b(composerImpl, fillModifier)
        val constructor = t3.f_2.b
        composerImpl.a0()
        if (composerImpl.S) {
            composerImpl.k(constructor)
        } else {
            composerImpl.k0()
        }
        i_2.D(composerImpl, measurePolicy, t3.f_2.e)
        i_2.D(composerImpl, localMap, t3.f_2.d)
        i_2.v(composerImpl, compositeKeyHash, t3.f_2.f)
        i_2.z(composerImpl, t3.f_2.g)
        i_2.D(composerImpl, modifier, t3.f_2.c)
        f2_2.c(
            0.0f, stateBits or 0x30, 16380, composerImpl, null, null, pagerContent,
            null, null, null, null, fillModifier, null, pagerState, false
        )
        // The click handler is rebuilt when the scope, onContinueClick (dirty bits 0x70 equal to
        // 32), pagerState or context changes.
        val clickChanged = composerImpl.h(coroutineScope) or ((dirty and 0x70) == 32) or (stateBits == 4) or composerImpl.h(context)
        var clickSlot = composerImpl.L()
        if (clickChanged || clickSlot === empty) {
            val onClick = w0_2(coroutineScope, onContinueClick, pagerState, context, 3)
            composerImpl.h0(onClick)
            clickSlot = onClick
        }
        val onClick = clickSlot as Function0<*>
        val bottomCenter = t2.c_2.Z
        // The label is the localized onboarding_continue string followed by a space and a right
        // arrow.
        e_2.a(
            onClick,
            r1.i_2.o(r1.i_2.p(s_2.b.e(m_2.a, bottomCenter), 0.0f, 0.0f, 0.0f, 60f, 7), 24f, 0.0f, 2),
            x2_2.j(ze.f_2.J(R.string.onboarding_continue, composerImpl), " \u2192"),
            composerImpl,
            0
        )
        composerImpl.p(true)
    } else {
        composerImpl.R()
    }
    val recomposeScope = composerImpl.r()
    if (recomposeScope != null) {
        // This receives the caller's original changed value, not dirty.
        recomposeScope.d = b9.c_2(changed, 3, pagerState, onContinueClick)
    }
}

/** Marks onboarding as shown and displays the onboarding pager. */
fun OnboardingFlow(
    onFinish: Function0<*>,
    composer: o,
    changed: Int,
) {
    val composerImpl = composer as t_2
    composerImpl.Y(699812261)
    val dirty = (if (composerImpl.h(onFinish)) 4 else 2) or changed
    // dirty = 2, meaning onFinish is unchanged and 0x01 is clear, goes to R().
    if (composerImpl.O(dirty and 1, (dirty and 3) != 2)) {
        val context = composerImpl.j(AndroidCompositionLocals_androidKt.b) as Context
        var pageCountSlot = composerImpl.L()
        val empty = n.a
        if (pageCountSlot === empty) {
            pageCountSlot = a2.a_2(23)
            composerImpl.h0(pageCountSlot)
        }
        val pagerState = y_2.b(pageCountSlot as Function0<*>, composerImpl)
        // The key is Unit, so the preferences effect is rebuilt only when context changes.
        val effectKey = Unit
        val contextChanged = composerImpl.h(context)
        var effectSlot = composerImpl.L()
        if (contextChanged || effectSlot === empty) {
            effectSlot = OnboardingPrefsCoroutine(context, null, 0)
            composerImpl.h0(effectSlot)
        }
        i_2.f(composerImpl, effectKey, effectSlot as Function2<*, *, *>)
        val finishChanged = (dirty and 0xe) == 4
        var clickSlot = composerImpl.L()
        if (finishChanged || clickSlot === empty) {
            clickSlot = a1_2(3, onFinish)
            composerImpl.h0(clickSlot)
        }
        // Passing 0 makes OnboardingPager compute all of its own change bits.
        OnboardingPager(pagerState, clickSlot as Function1<*, *>, composerImpl, 0)
    } else {
        composerImpl.R()
    }
    val recomposeScope = composerImpl.r()
    if (recomposeScope != null) {
        recomposeScope.d = h0_2(onFinish, changed, 7)
    }
}
