/*
 * Bundles unrelated handler methods behind one delegate object, so an instance is usable only
 * through the methods that match what its constructor stored. The integer constructor picks a
 * delegate by code, the single-argument constructor stores whatever it is given, and the
 * no-argument constructor leaves the delegate null. The methods cover swipe dismissal, a camera
 * zoom limit, JSON output of a byte body, EnumSet creation from a reflected type, a retrying state
 * update, overlay events and session cleanup on failure. A method whose cast does not fit the
 * delegate throws.
 */
package app.wiring

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.view.View
import app.flowops.g1_2
import app.flowops.q1_2
import bq.q_2
import com.google.android.gms.internal.ads.hw
import com.google.android.gms.internal.ads.n01
import com.google.android.gms.internal.ads.ot1
import com.google.android.gms.internal.ads.q9_2
import com.google.android.gms.internal.ads.r9_2
import com.google.android.gms.internal.ads.rj_2
import com.google.android.gms.internal.ads.uj_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.t_2
import fp.v_2
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedHashSet
import kn.p_2
import l0.v0_2
import o5.q0_2
import p5.m_2
import app.audio.util.s_2
import ui.o
import y.t1_2
import y.y1_2
import y5.b1_2
import y5.c1_2
import y5.j0_2
import y5.u0_2

/**
 * Holds a single delegate whose type depends on the constructor used;
 * each method casts it to the type it works with.
 */
class MultiHandler : o2.d_2, o, m_2, q9_2, y1_2, o0.c_2, yd.e_2 {

    /**
     * Set only by a constructor; no method in this class reassigns it.
     */
    @JvmField
    var delegate: Any? = null

    constructor(code: Int) {
        // Codes 2, 7, 16 and 22 get dedicated delegates. Every other code, including 0 and
        // negatives, gets an h2.e_2 built over a 16-slot array of nulls.
        when (code) {
            2 -> {
                val store = o2.c_2()
                delegate = store
                // Setup runs only while e is false. When i is already true, the message is passed
                // to p2.a_2.a before a() runs and i is set again.
                if (!store.e) {
                    if (store.i) {
                        p2.a_2.a("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.a()
                    store.i = true
                }
            }
            7 -> delegate = ot1(1)
            16 -> delegate = g1_2.b(c1_2.b)
            22 -> delegate = f2.i_2.x(false)
            else -> delegate = h2.e_2(arrayOfNulls<u1.i_2>(16))
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(component: ComponentContainer, retained: RetainedComponent) {
        delegate = component
    }

    constructor()

    override fun a(view: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<*>
        if (behavior.r(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.d
            // The view is shifted by its own width. With width 300, direction 0 in right-to-left
            // or direction 1 in left-to-right gives -300; any other pairing gives +300. Alpha 0
            // then leaves the view invisible at that offset.
            val offset = if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            q0_2.a
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    override fun b(result: TotalCaptureResult) {}

    override fun c(): Float {
        // A missing value or one below 1 is clamped to 1.0, so 0.5 yields 1.0 while 4.0 stays 4.0.
        val maxZoom = (delegate as z.j_2).a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        if (maxZoom == null) {
            return 1.0f
        }
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    override fun d(): Float = 1.0f

    override fun e(o1: Any?) {}

    override fun f(g: e0.g_2) {}

    @Throws(IOException::class)
    override fun g(writer: JsonWriter) {
        yd.f_2.b
        writer.name("params").beginObject()
        val body = delegate as ByteArray
        val length = body.size
        val encoded = Base64.encodeToString(body, Base64.DEFAULT)
        // The threshold applies to the raw byte count, not the Base64 length. A 9,999-byte body is
        // written inline as "body"; a 10,000-byte body is written only as "bodydigest", which is
        // omitted when yd.d_2.d returns null. "bodylength" is written in both cases.
        if (length < 10000) {
            writer.name("body").value(encoded)
        } else {
            val digest = yd.d_2.d(encoded, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong())
        writer.endObject()
    }

    @Suppress("UNCHECKED_CAST")
    override fun h(): Any {
        val collectionType = delegate as Type
        // Accepts only a parameterised type whose first argument is a class, so EnumSet<Color>
        // gives an empty EnumSet of Color. A raw type, a wildcard or a type variable throws t_2
        // with the type in the message.
        if (collectionType !is ParameterizedType) {
            throw t_2("Invalid EnumSet type: " + collectionType.toString())
        }
        val elementType = collectionType.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw t_2("Invalid EnumSet type: " + collectionType.toString())
        }
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    override fun i() {}

    fun addIfEnabled(value: Int, enabled: Boolean) {
        val target = delegate as ot1
        // Nothing is added when enabled is false.
        if (enabled) {
            target.a(value)
        }
    }

    fun currentState(): b1_2 = (delegate as q1_2).value as b1_2

    override fun l(r9: r9_2) {
        (delegate as hw).d(r9)
    }

    fun findClass(javaClass: uo.o): oo.f_2? {
        // A class with a declaring class is resolved by recursing on that outer class and looking
        // its name up in the scope from j0(), so the lookup walks outward. Only a class without a
        // declaring class and with a non-null fqName is looked up through the delegate's first
        // entry for fqName.b(). Any miss returns null.
        val fqName = javaClass.c()
        if (fqName != null) {
            ip.f_2.values()
        }
        val declaringClass = javaClass.a.declaringClass
        val outerClass = if (declaringClass != null) uo.o(declaringClass) else null
        if (outerClass != null) {
            val outerDescriptor = findClass(outerClass)
            val scope: q_2? = outerDescriptor?.j0()
            val inner = scope?.b(javaClass.e(), wo.c_2.FROM_JAVA_LOADER)
            if (inner is oo.f_2) {
                return inner
            }
        } else if (fqName != null) {
            val fragment = (delegate as ep.d_2).c(fqName.b()).firstOrNull() as fp.q_2?
            if (fragment != null) {
                val resolver: v_2 = fragment.A0.d
                return resolver.v(javaClass.e(), javaClass)
            }
        }
        return null
    }

    fun updateState(newState: b1_2) {
        val flow = delegate as q1_2
        var current: Any?
        var next: b1_2
        // Retry until the compare-and-set succeeds; some current states are kept as they are.
        do {
            current = flow.value
            next = current as b1_2
            // A current state that is u0_2 or equals c1_2.b is always replaced. A y5.d_2 state is
            // replaced only when newState.a is larger: current 3 is replaced by new 5 but kept
            // against new 3 or 2. A j0_2 state is kept; any other type throws p_2(0).
            if (if (next is u0_2) false else next != c1_2.b) {
                if (next !is y5.d_2) {
                    if (next !is j0_2) {
                        throw p_2(0)
                    }
                    // continue jumps to the loop condition with next still equal to current, so
                    // that pass tries to set the value to itself and ends once that succeeds.
                    continue
                }
                if (newState.a <= next.a) {
                    continue
                }
            }
            next = newState
        } while (!flow.g(current, next))
    }

    fun handleOverlayEvent(event: n01) {
        val overlay = delegate as com.google.android.gms.internal.ads.h_2
        val token = event.b
        val code = event.a
        // The token is stored only when it is non-empty and flag mc reads false. It is stored even
        // for codes that are not handled below.
        if (!TextUtils.isEmpty(token)) {
            val flag: rj_2 = uj_2.mc
            if (!(s_2.e.c.a(flag) as Boolean)) {
                overlay.b = token
            }
        }
        // Codes 8160 to 8162 share one failure report whose "error" entry is the code, e.g.
        // "8161". Code 8157 resets b, c and a without reporting, and unlisted codes do nothing.
        when (code) {
            8152 -> overlay.d("onLMDOverlayOpened", HashMap<String, String>())
            8153 -> overlay.d("onLMDOverlayClicked", HashMap<String, String>())
            8155 -> overlay.d("onLMDOverlayClose", HashMap<String, String>())
            8157 -> {
                overlay.b = null
                overlay.c = null
                overlay.a = false
            }
            8160, 8161, 8162 -> {
                val map = HashMap<String, String>()
                map["error"] = code.toString()
                overlay.d("onLMDOverlayFailedToOpen", map)
            }
            else -> {}
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(e: Throwable) {
        val session = delegate as t1_2
        // The session's deferred surfaces are released and k is set to null under the session's a
        // lock, so a later pass over the same session finds nothing to release. u.c() runs outside
        // the lock.
        synchronized(session.a) {
            val deferred = session.k
            if (deferred != null) {
                for (surface in deferred as List<v0_2>) {
                    surface.b()
                }
                session.k = null
            }
        }
        session.u.c()
        val registry = session.b
        // Only sessions listed before this one get the same cleanup; the loop stops at this
        // session. If this session is absent from the list, every listed session is cleaned up.
        for (other in registry.w() as ArrayList<t1_2>) {
            if (other === session) {
                break
            }
            synchronized(other.a) {
                val deferred = other.k
                if (deferred != null) {
                    for (surface in deferred as List<v0_2>) {
                        surface.b()
                    }
                    other.k = null
                }
            }
            other.u.c()
        }
        // Finally, this session is removed from the registry's set under the registry's e lock.
        synchronized(registry.e) {
            (registry.w as LinkedHashSet<Any?>).remove(session)
        }
    }
}
