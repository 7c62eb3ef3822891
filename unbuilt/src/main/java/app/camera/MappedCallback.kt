/*
 * Wraps a single-argument callback and, by kind, casts the input to the type that callback expects
 * before calling it. Kind 2 also records the returned snapshot's id in the global snapshot. Kind 3
 * and the default discard the result; the default wraps a Boolean in BassModeChanged.
 */
package app.camera

import android.content.Context
import android.view.View
import snapshot.GlobalSnapshot
import snapshot.Snapshot
import snapshot.SnapshotState
import water.eject.speaker.cleaner.features.test.BassModeChanged

class MappedCallback(val kind: Int, val callback: (Any?) -> Any?) :
  (Any?) -> Any? {
  override fun invoke(input: Any?): Any? =
    when (kind) {
      0 ->
        callback(input as Context) as View?
      1 ->
        callback(input as Long)
      2 -> {
        val snapshot = callback(input as SnapshotState?) as Snapshot
        val state = GlobalSnapshot
        // The read and reassignment of current happen under the lock, so a concurrent update
        // cannot overwrite this one.
        synchronized(state.lock) {
          state.current = state.current.plus(snapshot.id())
        }
        snapshot
      }
      3 -> {
        callback(input as Int)
        Unit
      }
      else -> {
        callback(BassModeChanged(testBassModeEnabled = input as Boolean))
        Unit
      }
    }
}
