/*
 * Implements many small unrelated lambdas in one class, with selector choosing the case. The cases
 * cover navigation lookups, a pass that prunes stored sets, a night-mode check, callback calls, a
 * node-depth update, and conversions between pairs of floats and single 64-bit packed values. Any
 * selector above 28 falls into the final branch.
 */
package app.compose

import android.content.res.Configuration
import android.content.res.Resources

import androidx.lifecycle.w0_2

import c9.i0_2

import f2.b1_2

import k1.n1_2
import k1.r0_2

import kotlin.Unit

class DispatchFunction(selector: Int) : Function1<Any?, Any?> {
    val selector = selector

    constructor(selector: Int, ignored: Any?) : this(selector)

    override fun invoke(p1: Any?): Any? {
        when (selector) {
            0 -> return (p1 as c9.l_2).X
            // Keeps each stored Set value only if it contains the current result of di.h_2.b and
            // then replaces it with a set holding just that result; otherwise its key is removed.
            // Values that are not sets are left alone. The kept count is written under logTimeKey,
            // or that key is removed when the count is zero; for example, two kept sets store 2.
            1 -> {
                val storage = p1 as c6.b_2
                val logTimeKey = di.h_2.c
                var counter: Long = 0
                for (key in storage.a().entries) {
                    val storedDate = key.value
                    if (storedDate is Set<*>) {
                        val actualKey = key.key as c6.e_2
                        val year = di.h_2.b(System.currentTimeMillis())
                        val years: Set<*> = storedDate
                        if (years.contains(year)) {
                            storage.d(actualKey, setOf(year))
                            counter = counter.plus(1)
                        } else {
                            storage.c(actualKey)
                        }
                    }
                }
                if (counter <= 0) storage.c(logTimeKey)
                else storage.d(logTimeKey, counter)
                return null
            }
            2 -> {
                val resources = p1 as Resources
                // The mask isolates the night bits, so only night-yes gives true. Night-no and
                // undefined both give false.
                return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
            3 -> { (p1 as b1_2).a?.invoke(); return Unit }
            4 -> return f9.b_2(w0_2.c(p1 as r6.c_2))
            5 -> return (p1 as c9.y_2).e.d
            6 -> { (p1 as i0_2).c = true; return Unit }
            7, 8 -> {
                val entry = p1 as c9.y_2
                // A null i returns null at once. Otherwise i is returned only when its X.e equals
                // the entry's own e.d.
                return (entry.i ?: return null).X.e.let { destName ->
                    if (destName == entry.e.d) entry.i else null
                }
            }
            9 -> throw l3.a_2.f(p1)
            10 -> {
                val entry = p1 as fo.d_2
                // sb.l_2.H is tried first. hr.e_2 is used only when that gives null and lr.b1_2.g
                // accepts the entry.
                val maybeName = sb.l_2.H(entry) ?: if (lr.b1_2.g(entry)) hr.e_2(entry) else null
                return maybeName
            }
            11 -> {
                val entry = p1 as fo.d_2
                val maybeAge = sb.l_2.H(entry) ?: if (lr.b1_2.g(entry)) hr.e_2(entry) else null
                // Same lookup as case 10. A null result stays null instead of going through
                // xa.b_2.r.
                return maybeAge?.let { xa.b_2.r(it) }
            }
            12, 13 -> return Unit
            14 -> {
                val node = p1 as r0_2
                // Y is read before and after the r2.r_2.d call, and the follow-up work runs only
                // if it changed.
                val oldDepth = node.Y
                (n1_2.b.value as r2.r_2).d(node, n1_2.a, node.Z)
                val newDepth = node.Y
                if (oldDepth != newDepth) {
                    val state = node.E0
                    if (state != null) {
                        // If the state's a exceeds the new Y, U0 runs and nothing else does.
                        // Otherwise g takes the new Y, and h is recomputed only while b is null.
                        if (state.a > newDepth) { node.U0(); return Unit }
                        state.g = newDepth
                        if (state.b == null) state.h = ao.c_2.b(node.Y * (1.0 - state.e.a(0)))
                    } else if (newDepth != 0L) {
                        node.X0()
                    }
                }
                return Unit
            }
            15 -> { (p1 as Function0<*>).invoke(); return Unit }
            16 -> return k1.k_2(p1 as Float)
            17 -> return k1.k_2((p1 as Int).toFloat())
            // toInt truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
            18 -> return (p1 as k1.k_2).a.toInt()
            19 -> return k1.k_2((p1 as o4.f_2).d)
            20 -> return o4.f_2((p1 as k1.k_2).a)
            21 -> {
                val spanRaw = p1 as o4.g_2
                // Reverses case 22. The upper 32 bits hold the first float's raw bits and the
                // lower 32 bits hold the second float's.
                return k1.l_2(
                    Float.fromBits((spanRaw.a ushr 32).toInt()),
                    Float.fromBits((spanRaw.a and 0xFFFFFFFFL).toInt())
                )
            }
            22 -> {
                val point = p1 as k1.l_2
                // Packs both float bit patterns into one long: first value high, second low.
                return o4.g_2(
                    ((point.a.toRawBits().toLong() shl 32) or (point.b.toRawBits().toLong() and 0xFFFFFFFFL))
                )
            }
            23 -> {
                val sizeRaw = p1 as z2.d_2
                return k1.l_2(
                    Float.fromBits((sizeRaw.a ushr 32).toInt()),
                    Float.fromBits((sizeRaw.a and 0xFFFFFFFFL).toInt())
                )
            }
            24 -> {
                val point = p1 as k1.l_2
                return z2.d_2(
                    ((point.a.toRawBits().toLong() shl 32) or (point.b.toRawBits().toLong() and 0xFFFFFFFFL))
                )
            }
            25 -> {
                val sizeRaw = p1 as z2.a_2
                return k1.l_2(
                    Float.fromBits((sizeRaw.a ushr 32).toInt()),
                    Float.fromBits((sizeRaw.a and 0xFFFFFFFFL).toInt())
                )
            }
            26 -> {
                val pair = p1 as k1.l_2
                return z2.a_2(
                    ((pair.a.toRawBits().toLong() shl 32) or (pair.b.toRawBits().toLong() and 0xFFFFFFFFL))
                )
            }
            27 -> {
                val dims = p1 as o4.i_2
                // Each half is read as a signed 32-bit integer, so a low half of 0xFFFFFFFF gives
                // -1.0, not 4294967295.0.
                return k1.l_2(
                    (dims.a shr 32).toInt().toFloat(),
                    (dims.a and 0xFFFFFFFFL).toInt().toFloat()
                )
            }
            28 -> {
                val point = p1 as k1.l_2
                val x = point.a
                val y = point.b
                // Both values are rounded to Int before packing. The low half is masked so that a
                // negative second value cannot set the high bits; for example, (1.4, -2.6) packs 1
                // high and -3 as 0xFFFFFFFD low.
                return o4.i_2(
                    ((Math.round(x).toLong() shl 32) or (Math.round(y).toLong() and 0xFFFFFFFFL))
                )
            }
            else -> {
                // Unpacks the same way as case 27, with each half read as a signed integer.
                val sizeRaw = p1 as o4.k_2
                return k1.l_2(
                    (sizeRaw.a shr 32).toInt().toFloat(),
                    (sizeRaw.a and 0xFFFFFFFFL).toInt().toFloat()
                )
            }
        }
    }
}
