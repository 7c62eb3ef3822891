/*
 * Packs many small callbacks into one Function1, where the integer kind picks the branch, first
 * and second hold the captured values and the invoke argument supplies the per-call input. Each
 * branch casts first, second and p1 to the types that its kind expects, so a kind paired with the
 * wrong captures fails with a ClassCastException only when invoke runs. The branches place layout
 * children, wire lifecycle observers, record rate-us prompts, refresh permission state after
 * results, write entities through daos and run single-row SQL updates on the workspec table. Most
 * branches return Unit, and a few return a newly built object for the caller to keep.
 */
package app.ui.lambdas

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import f2.y2_2
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel
import water.eject.speaker.cleaner.features.soundmeter.`SoundMeterScreenKt$SoundMeterRoute$lambda$14$0$$inlined$onDispose$1`
import water.eject.speaker.cleaner.features.support.ReminderViewModel
import water.eject.speaker.cleaner.features.support.onPermissionResult
import water.eject.speaker.cleaner.features.test.TestViewModel
import water.eject.speaker.cleaner.features.test.observeTestLifecycle
import water.eject.speaker.cleaner.features.tone.ToneViewModel
import water.eject.speaker.cleaner.features.tone.observeToneLifecycle
import water.eject.speaker.cleaner.features.tone.onFrequencyChanged
import water.eject.speaker.cleaner.features.watereject.WaterEjectViewModel

/**
 * kind values 0 to 28 each select a case in invoke, and any other value falls to the else branch,
 * which reads first and second as nullable lists of placements.
 */
@Suppress("UNCHECKED_CAST")
class MultiCaseLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {

    /**
     * Fixes kind at 27 and captures textDelegate as first and styleSource as second, which is the
     * order in which the kind 27 branch casts them.
     */
    constructor(manager: y1.m_2, textDelegate: d4.e_2, styleSource: y1.i_2) : this(27, textDelegate, styleSource)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val node = first as w0_2
                val placeable = second as r3.y0_2
                val scope = p1 as r3.x0_2
                // Both placement calls receive the same two coordinates obtained through scope.f0
                // from E0 and F0, and only the else path passes an explicit 0.0f as a fourth
                // argument.
                if (node.I0) {
                    r3.x0_2.m(scope, placeable, scope.f0(node.E0), scope.f0(node.F0))
                } else {
                    scope.h(placeable, scope.f0(node.E0), scope.f0(node.F0), 0.0f)
                }
                return Unit
            }
            1 -> {
                val holder = first as p1_2
                val view = second as View
                holder.a(view)
                return b9.l_2(9, holder, view)
            }
            2 -> {
                val job: xq.f1_2 = first as xq.m1_2
                val channel = second as zq.r_2
                val value = p1 as ta.c_2
                // job.i(null) runs before the channel receives the value, so the job call always
                // happens first.
                job.i(null)
                (channel as zq.q_2).k(value)
                return Unit
            }
            3 -> {
                val node = first as u1.c_2
                val delegate = second as u1.d_2
                // Each reference is set to null right after it is used, so a second invoke finds
                // both null and the safe calls do nothing.
                node.E0?.b()
                node.E0 = null
                delegate.b?.T(Unit)
                delegate.b = null
                return Unit
            }
            4 -> {
                val holder = first as u1.t0_2
                holder.i.i(second)
                return b9.l_2(10, holder, second)
            }
            5 -> {
                val registry = first as q2.g_2
                val saver = second as q2.c_2
                val values = p1 as Map<*, *>
                return u1.t0_2(registry, values, saver)
            }
            6 -> {
                val state: y2_2 = first as f2.z0_2
                val items = second as ArrayList<*>
                val scope = p1 as r3.x0_2
                val placeBlock = v1.n(0, items)
                // scope.d is true only while placeBlock runs and is reset immediately afterwards,
                // so the flag covers just the placement of items.
                scope.d = true
                placeBlock.invoke(scope)
                scope.d = false
                state.value
                return Unit
            }
            7 -> {
                val owner = first as androidx.lifecycle.LifecycleOwner
                val player = second as MediaPlayer
                val observer = aa.a_2(4, player)
                // The returned object captures the same owner and the same observer instance that
                // was just added to the owner's lifecycle.
                owner.lifecycle.a(observer)
                return b9.l_2(13, owner, observer)
            }
            8 -> {
                val viewModel = first as SoundMeterViewModel
                val state = second as f2.z0_2
                // Returns an object that captures the view model and the state, for the caller to
                // hold.
                return `SoundMeterScreenKt$SoundMeterRoute$lambda$14$0$$inlined$onDispose$1`(viewModel, state)
            }
            // Kinds 9 to 12 forward straight to top-level functions, passing first, second and the
            // call argument in that order.
            9 -> return onPermissionResult(first as Context, second as ReminderViewModel, p1 as Boolean)
            10 -> return observeTestLifecycle(first as androidx.lifecycle.LifecycleOwner, second as TestViewModel, p1 as f2.j0_2)
            11 -> return observeToneLifecycle(first as androidx.lifecycle.LifecycleOwner, second as ToneViewModel, p1 as f2.j0_2)
            12 -> return onFrequencyChanged(first as ToneViewModel, second as f2.y0_2, p1 as Float)
            13 -> {
                val viewModel = first as WaterEjectViewModel
                val context = second as Context
                val rating = p1 as Int
                val dialogState = viewModel.showRateUsDialog
                // dialogState.i is called with false before anything else, whatever the rating.
                dialogState.i(null, false)
                // Remember how often and when the rate-us prompt was shown
                val preferences = viewModel.preferences
                // A missing count reads as 0, so the first prompt stores 1, and a stored 2 becomes
                // 3.
                val shownCount = preferences.sharedPreferences.getInt("RATE_US_SHOWN_COUNT_KEY", 0) + 1
                val sharedPreferences: SharedPreferences = preferences.sharedPreferences
                // The count and the timestamp go through two separate edit and apply commits, and
                // each apply writes asynchronously.
                sharedPreferences.edit().putInt("RATE_US_SHOWN_COUNT_KEY", shownCount).apply()
                val currentTimeMillis = System.currentTimeMillis()
                sharedPreferences.edit().putLong("LAST_RATE_US_SHOWN_DATE_KEY", currentTimeMillis).apply()
                // Good ratings are sent on to the store page
                if (rating > 3) {
                    context.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                        )
                    )
                }
                return Unit
            }
            14 -> {
                val permissionsState = first as wc.d_2
                val onResult = second as Function1<Any?, Any?>
                val result = p1 as Map<String, Boolean>
                // Refresh every known permission that received a result
                for (permission in result.keys) {
                    // Entries are matched by comparing each state's a with the permission key, and
                    // the first match wins; keys with no matching state are skipped.
                    val permissionState = permissionsState.a.firstOrNull { (it as wc.g_2).a == permission } as wc.g_2?
                    if (permissionState != null && result[permission] != null) {
                        permissionState.d()
                    }
                }
                // onResult receives the full map, including unmatched permissions, only after
                // every matched state has been refreshed.
                onResult.invoke(result)
                return Unit
            }
            15 -> {
                val permissionsState = first as wc.d_2
                val launcher = second as g.j_2
                // The launcher is stored in permissionsState.e before the kind 10 c2.o1_2 object
                // capturing the same state is built and returned.
                permissionsState.e = launcher
                return c2.o1_2(10, permissionsState)
            }
            16 -> {
                val permissionState = first as wc.g_2
                val onResult = second as Function1<Any?, Any?>
                val granted = p1 as Boolean
                // d() runs before onResult, so any change that d makes is already in place when
                // the callback sees granted.
                permissionState.d()
                onResult.invoke(granted)
                return Unit
            }
            17 -> {
                val dao = first as xa.c_2
                val entity = second as xa.a_2
                val connection = p1 as ba.a_2
                // Kinds 17 to 21, 23 and 25 share one shape: z on the dao's b receives the
                // connection and the captured entity, and the branch returns Unit.
                dao.b.z(connection, entity)
                return Unit
            }
            18 -> {
                val dao = first as xa.e_2
                val entity = second as xa.d_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            19 -> {
                val dao = first as xa.i_2
                val entity = second as xa.g_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            20 -> {
                val dao = first as xa.l_2
                val entity = second as xa.k_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            21 -> {
                val dao = first as xa.n
                val entity = second as xa.m_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            22 -> {
                val state = first as pa.f0_2
                val id = second as String
                val connection = p1 as ba.a_2
                // The two placeholders are bound in order, with the state value at index 1 and the
                // id at index 2, and finally closes the statement even when binding or execution
                // throws.
                val statement = connection.Z("UPDATE workspec SET state=? WHERE id=?")
                return try {
                    statement.d(1, xe.a_2.G(state).toLong())
                    statement.t(2, id)
                    statement.T()
                    // The value of the try block, which is the result of sb.i_2.w(connection),
                    // becomes the branch's return value, and close still runs before the value is
                    // returned.
                    sb.i_2.w(connection)
                } finally {
                    statement.close()
                }
            }
            23 -> {
                val dao = first as xa.r_2
                val entity = second as xa.p_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            24 -> {
                val output = first as pa.j_2
                val id = second as String
                val connection = p1 as ba.a_2
                val statement = connection.Z("UPDATE workspec SET output=? WHERE id=?")
                try {
                    // f takes the value first and the index second, unlike d and t, and unlike
                    // kind 22 this branch returns Unit.
                    statement.f(ze.f_2.K(output), 1)
                    statement.t(2, id)
                    statement.T()
                } finally {
                    statement.close()
                }
                return Unit
            }
            25 -> {
                val dao = first as xa.t_2
                val entity = second as xa.s_2
                val connection = p1 as ba.a_2
                dao.b.z(connection, entity)
                return Unit
            }
            26 -> {
                val items = first as List<*>
                val layoutInfo = second as y1.j_2
                val scope = p1 as r3.x0_2
                val placements = ub.c_2.g(items, layoutInfo.a)
                // When ub.c_2.g returns null, nothing is placed.
                if (placements != null) {
                    val size = placements.size
                    for (i in 0 until size) {
                        val pair = placements[i] as Pair<*, *>
                        val placeable = pair.first as r3.y0_2
                        val offset = pair.second as Function0<*>?
                        r3.x0_2.l(scope, placeable, if (offset != null) (offset.invoke() as o4.i_2).a else 0L)
                    }
                }
                return Unit
            }
            27 -> {
                val textDelegate = first as d4.e_2
                val flags = (second as y1.i_2).b
                val state = p1 as y1.k_2
                val styles = textDelegate.a as d4.m_2
                // Merge the base style with the styles enabled by the flag bits
                val base = styles.a()?.a
                // Bits 1, 2 and 4 of flags.h() enable b, c and d in turn, and each enabled style
                // is folded onto the running result through c. For example, h() = 5 gives
                // base.c(b), then c(null), then c(d), so c is skipped.
                var merged: d4.d0_2? = if ((flags.h() and 1) != 0) styles.a()?.b else null
                if (base != null) {
                    merged = base.c(merged)
                }
                var mergedWithSecond: d4.d0_2? = if ((flags.h() and 2) != 0) styles.a()?.c else null
                if (merged != null) {
                    mergedWithSecond = merged.c(mergedWithSecond)
                }
                var third: d4.d0_2? = null
                if ((flags.h() and 4) != 0) {
                    third = styles.a()?.d
                }
                // If no earlier style survived, third alone becomes the style, and it may be null.
                val style = if (mergedWithSecond != null) mergedWithSecond.c(third) else third
                // A fresh BooleanRef is created on every invoke and is shared only with the b9.e_2
                // object built for this update.
                val counter = kotlin.jvm.internal.Ref.BooleanRef()
                state.b = state.a.b(b9.e_2(counter, textDelegate, style, 17))
                return Unit
            }
            28 -> {
                val manager = first as y1.m_2
                val textDelegate = second as d4.e_2
                val semantics = p1 as a3.j0_2
                val selectable = manager.b
                val layoutState = manager.a
                val current = layoutState.value as d4.h0_2?
                var highlight: a3.i_2? = null
                // A highlight is built only when selectable equals the id held by the current
                // layout value; otherwise semantics is left untouched.
                if (selectable == current?.a?.a) {
                    val layout = layoutState.value as d4.h0_2?
                    val range = if (layout != null) y1.m_2.c(textDelegate, layout) else null
                    if (layout != null && range != null) {
                        val end = range.c
                        val start = range.b
                        val path = layout.h(start, end)
                        highlight = path
                        val startBox = layout.a(start)
                        // end is exclusive, so for start 3 and end 8 the boxes of characters 3 and
                        // 7 are read.
                        val last = end - 1
                        val endBox = layout.a(last)
                        // Use the leftmost box edge only when the range stays on one line
                        val left = if (layout.c(start) == layout.c(last)) Math.min(endBox.a, startBox.a) else 0.0f
                        val top = startBox.b
                        // Move the path by the negated (left, top) offset, packed as two floats
                        path.i(
                            ((left.toRawBits().toLong() shl 32) or (0xffffffffL and top.toRawBits().toLong()))
                                xor -0x7fffffff80000000L
                        )
                    }
                }
                if (highlight != null) {
                    // The shape is set and g(true) is called only when a highlight path was
                    // produced.
                    val shape = y1.l_2(highlight)
                    semantics.m(shape)
                    semantics.g(true)
                }
                return Unit
            }
            else -> {
                // The first list holds fixed offsets in each pair's second value, while the second
                // list holds optional suppliers that are invoked during placement and fall back to
                // 0L when null.
                val placements = first as List<*>?
                val lazyPlacements = second as List<*>?
                val scope = p1 as r3.x0_2
                if (placements != null) {
                    val size = placements.size
                    for (i in 0 until size) {
                        val pair = placements[i] as Pair<*, *>
                        r3.x0_2.l(scope, pair.first as r3.y0_2, (pair.second as o4.i_2).a)
                    }
                }
                if (lazyPlacements != null) {
                    val size = lazyPlacements.size
                    for (i in 0 until size) {
                        val pair = lazyPlacements[i] as Pair<*, *>
                        val placeable = pair.first as r3.y0_2
                        val offset = pair.second as Function0<*>?
                        r3.x0_2.l(scope, placeable, if (offset != null) (offset.invoke() as o4.i_2).a else 0L)
                    }
                }
                return Unit
            }
        }
    }
}
