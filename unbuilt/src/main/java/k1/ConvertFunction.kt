/*
 * Picks one conversion by kind, which is fixed at construction. invoke switches on kind, casts p1
 * to the type that branch expects, and returns a converted value, a flag or Unit. A wrong argument
 * type makes the cast throw ClassCastException. Some branches only check the type and return Unit.
 * Others change the argument in place or read composition locals before returning.
 */
package k1

import android.content.Context
import android.util.Log
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import kotlin.jvm.functions.Function1

class ConvertFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as l_2
                // Each coordinate is rounded, then clamped at zero: a = -1.4 rounds to -1 and
                // becomes 0, and b = 2.6 becomes 3; x = 3 and y = 5 pack to 12884901893.
                var x: Long = Math.round(p1.a).toLong()
                if (x < 0) x = 0L
                var y = Math.round(p1.b)
                if (y < 0) y = 0
                // Both non-negative halves packed into one Long.
                return o4.PointerSize((x shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            1 -> {
                // Branches 1 and 2 copy the same four fields in opposite directions, so applying
                // one after the other keeps a, b, c and d.
                p1 as z2.ElementRef
                return n(p1.a, p1.b, p1.c, p1.d)
            }
            2 -> {
                p1 as n
                return z2.ElementRef(p1.a, p1.b, p1.c, p1.d)
            }
            3 -> {
                p1 as ProductFlow
                return p1.a
            }
            4 -> {
                p1 as String
                // Blank strings shorter than four characters become four spaces; other blank strings stay.
                return if (p1.isBlank()) {
                    if (p1.length < 4) "    " else p1
                } else {
                    "    $p1"
                }
            }
            5 -> {
                p1 as a3.j0_2
                // Guarded by B0, so the flag is or-ed into d only on the first call; later calls
                // leave both fields unchanged.
                if (p1.B0 != 1) {
                    p1.d = p1.d or 32768
                    p1.B0 = 1
                }
                return Unit
            }
            6 -> {
                p1 as t3.g0_2
                p1.a()
                val a = a3.u_2.b
                val b = a3.u_2.g
                val aSolid = a3.u_2(a)
                val bSolid = a3.u_2(b)
                // Three stops at 0, 0.5 and 1: the first and last are built from the same value a,
                // and the middle one from b.
                val stops = arrayOf<Pair<Float, a3.u_2>>(
                    0.0f to aSolid,
                    0.5f to bSolid,
                    1.0f to a3.u_2(a)
                )
                c3.d_2.U(p1, di.d_2.w(stops), 0L, 0L, 0.0f, null, 8, 62)
                return Unit
            }
            7 -> {
                p1 as c3.d_2
                c3.d_2.U(p1, yr.a_2.o, 0L, 0L, 0.0f, null, 0, 126)
                return Unit
            }
            8 -> {
                p1 as t1.h_2
                t1.h_2.m(p1, 101, app.ui.dragslider.DragSliderKt.contentLambda)
                return Unit
            }
            // Branches 9, 11, 17, 19, 21, 23 and 28 and the else branch only check the argument's
            // type and return Unit; the nullable casts accept null, while the Long, Float and
            // Boolean casts throw on null.
            9 -> {
                p1 as app.billing.ConfigResult?
                return Unit
            }
            10 -> {
                p1 as t3.g0_2
                p1.a()
                return Unit
            }
            11 -> {
                p1 as r3.x0_2?
                return Unit
            }
            12 -> {
                p1 as f2.o1_2
                m1.m_2.a
                val context = f2.i_2.y(p1, AndroidCompositionLocals_androidKt.b) as Context
                val density = f2.i_2.y(p1, u3.e1_2.h) as o4.c_2
                val dp = f2.i_2.y(p1, m1.i1_2.a) as m1.g1_2?
                return when {
                    // A null third local yields null instead of building m1.l_2.
                    dp == null -> null
                    else -> m1.l_2(context, density, dp.a, dp.b)
                }
            }
            13 -> {
                p1 as Int
                return m1.n1_2(p1)
            }
            14 -> {
                p1 as jr.a_2
                // Registers five names, each paired with m1.h1_2 of kind 2 to 6 wrapped in mr.l_2.
                jr.a_2.a(p1, "JsonPrimitive", mr.l_2(m1.h1_2(2)))
                jr.a_2.a(p1, "JsonNull", mr.l_2(m1.h1_2(3)))
                jr.a_2.a(p1, "JsonLiteral", mr.l_2(m1.h1_2(4)))
                jr.a_2.a(p1, "JsonObject", mr.l_2(m1.h1_2(5)))
                jr.a_2.a(p1, "JsonArray", mr.l_2(m1.h1_2(6)))
                return Unit
            }
            15 -> {
                val entry = p1 as Map.Entry<String, mr.i_2>
                val key = entry.key
                val value = entry.value
                val sb = StringBuilder()
                // The result is the key as written by appendEscaped, then a colon, then the
                // value's toString, with no space between them.
                app.util.JsonStringEscaper.appendEscaped(key, sb)
                sb.append(':')
                sb.append(value)
                return sb.toString()
            }
            16 -> {
                p1 as f2.o1_2
                val isTv = (f2.i_2.y(p1, AndroidCompositionLocals_androidKt.b) as Context)
                    .packageManager.hasSystemFeature("android.software.leanback")
                // Devices that report the leanback feature, as Android TV devices do, get
                // n1.e_2.b; all others get n1.b_2.c.
                return if (!isTv) n1.b_2.c else n1.e_2.b
            }
            17 -> {
                p1 as z2.a_2?
                return Unit
            }
            18 -> {
                p1 as n3.c0_2?
                return true
            }
            19 -> {
                p1 as Long
                return Unit
            }
            20 -> {
                p1 as n3.c0_2?
                return !(p1 != null && p1.a == 2)
            }
            21 -> {
                p1 as Float
                return Unit
            }
            22 -> {
                p1 as na.c_2
                // Returns the argument unchanged after the type check; branch 27 does the same
                // without any cast.
                return p1
            }
            23 -> {
                p1 as Boolean
                return Unit
            }
            24 -> {
                p1 as y5.b_2
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", p1)
                // Logs the exception under the FirebaseSessions tag, then returns ri.h_2.b rather
                // than rethrowing.
                return ri.h_2.b
            }
            25 -> {
                p1 as Map.Entry<String, Any?>
                val key = p1.key
                var value = p1.value
                if (value is Array<*>) {
                    // Object arrays print their elements: value arrayOf(1, 2) under key ids gives
                    // "ids : [1, 2]"; values that are not Array<*>, primitive arrays included,
                    // keep their own toString.
                    value = java.util.Arrays.toString(value)
                }
                return "$key : $value"
            }
            26 -> {
                p1 as Map<String, Any?>?
                return q2.e_2(p1)
            }
            27 -> {
                return p1
            }
            28 -> {
                p1 as r3.x0_2?
                return Unit
            }
            else -> {
                // Any kind outside 0 to 28, negative values included, lands here.
                p1 as r3.x0_2?
                return Unit
            }
        }
    }
}
