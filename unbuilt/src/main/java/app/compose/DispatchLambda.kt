/*
 * Implements several two-argument callbacks in one class, with selector choosing the case and
 * three captured values supplying the inputs. Most cases pass the captured values and the composer
 * p1 to another function. Case 2 shows content only when composer.O allows it, and case 3 turns a
 * running total in p1 into scroll steps. Every case returns Unit.
 */
package app.compose

import android.content.Context
import android.graphics.Bitmap

import app.dispatch2.s1_2

import f2.f1_2

import k1.r0_2

import kotlin.Unit
import kotlin.jvm.internal.Ref

import n1.a2_2
import n1.c2_2

import app.ui.lambdas.g1_2

class DispatchLambda(
    val contextValue: Any?,
    val secondValue: Any?,
    val thirdValue: Any?,
    val selector: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The extra Int is dropped, and only selector is kept.
     */
    constructor(contextValue: Any?, secondValue: Any?, thirdValue: Any?, ignored: Int, selector: Int) :
        this(contextValue, secondValue, thirdValue, selector)

    /**
     * Reorders the arguments so that the entry becomes contextValue, the scope secondValue and the
     * animatable thirdValue, and fixes selector to 1.
     */
    constructor(scope: xq.v_2, animatable: r0_2, entry: c9.l_2) : this(entry, scope, animatable, 1)

    override operator fun invoke(p1: Any?, p2: Any?): Any = when (selector) {
        0 -> m0.m_2.c(contextValue as c9.l_2, secondValue as q2.c_2, thirdValue as n2.c_2, p1 as f2.o, f2.i_2.G(385)).let { Unit }
        1 -> xq.x_2.u(secondValue as xq.v_2, null, null, b2.g_2(p1 as Float, thirdValue as r0_2, contextValue as c9.l_2, null), 3).let { Unit }
        2 -> {
            val changed = p2 as Int
            val composer = p1 as f2.t_2
            // Skips the content when the composer reports nothing changed.
            if (composer.O(changed and 1, (changed and 3) != 2)) {
                val color = yr.a_2.a
                s1_2.a(g1_2.a, x1.e_2.a(32), c2.g_2(color, color, color, color), null, n2.i_2.c(-67467656, `is`.b_2(contextValue as Context, secondValue as Function1<*, *>, thirdValue as f1_2), composer), composer, 196614)
            } else {
                composer.R()
            }
            Unit
        }
        3 -> {
            val floatRef = contextValue as Ref.FloatRef
            val scrollState = secondValue as c2_2
            val scope = thirdValue as a2_2
            // The delta is taken against floatRef.element, which accumulates what the scroll state
            // accepted, so each call sends only the new part of p1.
            val offset = scrollState.h(scrollState.d(p1 as Float - floatRef.element))
            val scrollLogic = scope.a
            // Only the amount that passes back through g and d is added to floatRef. Any part that
            // was not consumed is therefore sent again; for example, after p1 10 with 6 consumed,
            // a call with p1 12 starts from 12 − 6.
            val consumed = scrollState.d(scrollState.g(scrollLogic.c(scrollLogic.k, offset, 1)))
            floatRef.element += consumed
            Unit
        }
        4 -> sb.i_2.b(contextValue as t2.p_2, secondValue as String, thirdValue as String, p1 as f2.o, f2.i_2.G(1)).let { Unit }
        5 -> water.eject.speaker.cleaner.features.decibelcamera.BitmapPreviewScreen.show(contextValue as Bitmap, secondValue as Function0<*>, thirdValue as Function0<*>, p1 as f2.o, f2.i_2.G(1)).let { Unit }
        else -> sc.a_2.a(contextValue as String, secondValue as String, thirdValue as Function0<*>, p1 as f2.o, f2.i_2.G(1)).let { Unit }
    }
}
