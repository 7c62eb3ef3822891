/*
 * Acts as a zero-argument function whose invoke switches on the task number fixed at construction
 * and casts target to the type that branch needs, so one instance always takes the same branch and
 * a target of the wrong type throws ClassCastException. Branches either return a value, such as
 * target itself for 28 or an iterator for 16, or run a side effect and reach the shared Unit
 * return. The longer ones check an entry's state before reading from it, build a da.g_2 in or out
 * of the no-backup directory, reject a request with cycles before a guarded db sequence, and drain
 * queued jobs under a lock.
 */
package androidx.lifecycle

import app.dispatch2.f2_2
import f2.y2_2
import java.io.File
import java.util.UUID
import kotlin.jvm.functions.Function0
import m1.p1_2

// Runs one of several small tasks, picked by [task], on the object held in [target].
public class MultiCaseFunction(@JvmField public val task: Int, @JvmField public val target: Any?) : Function0<Any?> {
  /**
   * Every number from 0 to 28 has its own branch and all others go to else, so a negative task or
   * one above 28 needs a wc.a_2 target.
   */
  public override fun invoke(): Any? {
    when (task) {
      0 -> {
        return w0_2.g(target as ViewModelStoreOwner)
      }
      1 -> {
        t3.k_2.j(target as b2.a_2)
      }
      // Calls the function held in w and drops its result, so this branch gives Unit.
      2 -> {
        (target as c2.r0_2).w.invoke()
      }
      3 -> {
        return (target as f2_2).b
      }
      4 -> {
        // The two checks run in this order, so an entry that was never added throws the first
        // message even if its j.d state is DESTROYED.
        val entryImpl = (target as c9.l_2).Z
        // The entry must be added to the back stack and not yet destroyed.
        if (!entryImpl.i) {
          throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
        }
        if (entryImpl.j.d == Lifecycle.State.DESTROYED) {
          throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
        }
        // Passes the entry's a and the value of m to xa.f_2.c, asks the result for an f9.b_2 by
        // handing a(...) that class, and returns its b; a result of another type throws
        // ClassCastException.
        return (xa.f_2.c(entryImpl.a, entryImpl.m.getValue() as f1_2, 4)
            .a(kotlin.jvm.internal.i0_2.a.b(f9.b_2::class.java)) as f9.b_2).b
      }
      5 -> {
        val entries = (target as y2_2).getValue() as List<*>
        // Keeps entries whose e.d is "composable" in their original order; an empty source gives
        // an empty list and an entry that is not a c9.l_2 throws ClassCastException.
        val list = ArrayList<Any?>()
        for (entry in entries) {
          if ((entry as c9.l_2).e.d == "composable") {
            list.add(entry)
          }
        }
        return list
      }
      6 -> {
        val config = target as da.h_2
        var databaseName0 = config.e
        // With v set and a name given, the file goes in the no-backup directory; otherwise e is
        // passed as is, even null.
        val databaseName = databaseName0?.takeIf({ config.v })?.let({ fileName ->
            var file = File(config.d.getNoBackupFilesDir(), fileName)
            da.g_2(config.d, file.absolutePath, la.j_2(14), config.i, config.w)
        }) ?: da.g_2(config.d, config.e, la.j_2(14), config.i, config.w)
        // Write-ahead logging follows Y on whichever da.g_2 was built, before the caller receives
        // it.
        databaseName.setWriteAheadLoggingEnabled(config.Y)
        return databaseName
      }
      // Invokes the c9.o and drops its result.
      7 -> {
        (target as c9.o).invoke()
      }
      8 -> {
        return c9.w_2(target as String)
      }
      9 -> {
        // Any ordinal above 3 throws.
        return when ((target as g0.a_2).a().ordinal) {
          // Ordinals 0 to 3 map to themselves, so for instance an ordinal of 2 returns 2.
          0 -> 0
          1 -> 1
          2 -> 2
          3 -> 3
          else -> throw kn.p_2(0)
        }
      }
      10 -> {
        val overrides = target as hr.e_2
        return jr.b_2(a.a_2.e("kotlinx.serialization.Polymorphic", jr.c_2.c, arrayOf<jr.g_2>(),
    a1.d_2(14, overrides)), overrides.a)
      }
      11 -> {
        // Only element 0 is read; an empty list throws IndexOutOfBoundsException.
        return ((target as ArrayList<*>).get(0) as fo.v_2).d()
      }
      12 -> {
        val descriptor = target as jr.h_2
        return lr.b1_2.e(descriptor, descriptor.k)
      }
      13 -> return k1.d_2.j((target as xq.v_2).E())
      14 -> {
        val spec = target as k1.r0_2
        // Y becomes 0 when X is null.
        spec.Y = spec.X?.let { (it.l.getValue() as Number).toLong() } ?: 0L
      }
      15 -> return kotlin.jvm.internal.n0_2.g(target as Array<Any?>)
      16 -> return (target as Iterable<*>).iterator()
      17 -> {
        val timeouts = target as p1_2
        // The nullable cast lets a missing value through as null, while a value of another type
        // throws ClassCastException; Q0 is then overwritten even with null, so a lookup that finds
        // nothing clears an earlier config.
        val config = t3.k_2.h(timeouts, m1.j1_2.a) as m1.l_2?
        timeouts.Q0 = config
        // R0 is null whenever no config is found.
        timeouts.R0 = config?.let { m1.k_2(it.a, it.b, it.c, it.d) }
      }
      18 -> {
        // The packed value is read three times through getValue; if it equals the sentinel or
        // z2.d_2.e flags it the result is null, otherwise shape.d.I turns it into the result.
        val shape = target as m4.b_2
        val size = shape.i
        // 9205357640488583168L holds two NaN floats packed into one long.
        return if ((size.getValue() as z2.d_2).a != 9205357640488583168L && !z2.d_2.e((size.getValue() as z2.d_2).a)) shape.d.I((size.getValue() as z2.d_2).a) else null
      }
      19 -> {
        val source = target as zq.i_2
        // A result that is not an n1.y0_2 throws ClassCastException.
        return zq.l_2.b(source.d()) as n1.y0_2
      }
      20 -> {
        // The cast only checks the type; every call returns a new random UUID.
        target as oi.j1_2
        return UUID.randomUUID().toString()
      }
      // Calls a.await() and drops its result, so the branch gives Unit.
      21 -> {
        (target as pi.a_2).a.await()
      }
      22 -> {
        val factory = target as q2.b_2
        // A null v throws IllegalArgumentException before d.c runs; the factory itself is also
        // passed as the first argument.
        return factory.d.c(factory, factory.v ?: throw IllegalArgumentException("Value should be initialized"))
      }
      23 -> {
        val holder = target as q2.j_2
        // Null when i is null or the filled bundle stays empty.
        return holder.i?.let { registry ->
          kotlin.collections.o0_2.d()
          // o0_2.d() runs before the bundle is made, and registry.c fills the same bundle that is
          // then tested and returned.
          cc.v_2.f(*arrayOf<Pair<String, Any?>>()).also { registry.c(it) }.takeIf({ !it.isEmpty })
        }
      }
      24 -> {
        val request = target as qa.l_2
        // Static read kept for its class initialisation.
        ya.c_2.a
        val continuation = request.c
        val ids = HashSet<String>()
        // ids is a separate HashSet copy of g, so duplicates in g collapse and later removals
        // leave request.g unchanged.
        ids.addAll(request.g)
        val prerequisites = qa.l_2.Z(request)
        var hasCycle = false
        for (id in ids) {
          // A request whose own id is among its prerequisites is rejected before anything is
          // written.
          if (prerequisites.contains(id)) {
            hasCycle = true
            break
          }
        }
        if (!hasCycle) {
          ids.removeAll(request.g)
        }
        if (hasCycle) {
          throw IllegalStateException("WorkContinuation has cycles (" + request + ")")
        }
        val db = continuation.c
        val configuration = continuation.b
        // b() runs before the try, so if it throws, neither l() nor the rescheduling is reached.
        db.b()
        // db.p() is reached only if both calls succeed; db.l() runs even when they throw.
        val hasReschedule = try {
          // ya.g_2.b runs first and ya.c_2.a second; the flag from the second leaves the try as
          // hasReschedule.
          ya.g_2.b(db, configuration, request)

          val needsScheduling = ya.c_2.a(request)
          db.p()
          needsScheduling
        } finally {
          db.l()
        }
        // Rescheduling starts only after db.l() has run.
        if (hasReschedule) {
          qa.h_2.b(configuration, continuation.c, continuation.e)
        }
      }
      25 -> {
        val state = target as r2.r_2
        // The flag c keeps a nested call from draining again; the loop repeats while state.c()
        // returns true.
        do {
            // Checking and setting c, the drain and the reset of c all happen while state.g is
            // locked; state.c() is called after the lock is released.
            synchronized(state.g) {
              if (!state.c) {
                  state.c = true
                  try {
                    val queue = state.f
                    val items = queue.d
                    var i = 0
                    // size is read once, so each pass visits only the first size jobs in d.
                    val size = queue.i
                    while (i < size) {
                      val job = items[i] as r2.q_2
                      val set = job.g
                      val callback = job.a
                      val elements = set.b
                      val metadata = set.a
                      // The final long is never scanned as a group, and an array of fewer than two
                      // longs makes lastIndex negative and skips the scan.
                      val lastIndex = metadata.size - 2
                      // Each metadata long covers 8 slots; a slot byte below 0x80 marks a full slot.
                      if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                          var slot = metadata[group]
                          // Skips the group when none of its eight slots is full.
                          if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // Full groups give 8; the group at lastIndex gives 7, which ends the
                            // loop.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                              if ((slot and 0xffL) < 128L) {
                                // The element index is group * 8 + j, so group 2, slot 3 reads
                                // element 19.
                                callback.invoke(elements[(group shl 3) + j])
                              }
                              // The shift brings the next slot's byte into the low eight bits for
                              // the test above.
                              slot = slot shr 8
                            }
                            if (count != 8) {
                              break
                            }
                          }
                          if (group == lastIndex) {
                            break
                          }
                          group++
                        }
                      }
                      // If a callback throws, set.b() is skipped for that job, later jobs are not
                      // visited, and the exception leaves after the finally resets c.
                      set.b()
                      ++i
                    }
                  } finally {
                    // Reset in finally so a throwing callback cannot leave draining blocked.
                    state.c = false
                  }
              }
            }
        } while (state.c())
      }
      26 -> return (target as t1.s_2).b().n
      27 -> return (target as qa.r_2).P(":memory:")
      28 -> return target
      else -> {
        (target as wc.a_2).b()
      }
    }
    // Branches without a return give Unit.
    return Unit
  }
}
