/*
 * Dispatches on kind to one of nine single-argument actions. Most of them cast the input to an
 * expected type and write it, or a value derived from it, into the shared state holder. Kind 0
 * returns a new surface view and kind 6 returns the settings view it also stores; the rest return
 * Unit. Every branch except kind 0 and the default dereferences state with !!, so state must be
 * non-null for those kinds.
 */
package app.camera

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import app.billing.ConfigResult
import app.dispatch.SettingsView
import colors.AppColorScheme
import geometry.PointerSize
import layout.LayoutCoordinates
import runtime.MutableState
import theme.ThemeState

class CameraCallback(val state: MutableState<Any?>?, val kind: Int) :
  (Any?) -> Any? {
  override fun invoke(input: Any?): Any? =
    when (kind) {
      0 ->
        SyncSurfaceView(input as Context, state)
      1 -> {
        state!!.value = input as View
        Unit
      }
      2 -> {
        state!!.value = input as LayoutCoordinates?
        Unit
      }
      3 -> {
        val config = input as ConfigResult?
        val x = config?.get("water_eject_one_year_special")?.value ?: ""
        state!!.value = x
        Unit
      }
      4 -> {
        val size = input as PointerSize
        // Keeps only the high 32 bits of the packed value; a packed (300 shl 32) or 200 stores
        // 300.
        state!!.value = (size.packed shr 32).toInt()
        Unit
      }
      5 -> {
        val proto = input as LayoutCoordinates
        // Width comes from the high 32 bits of size() and height from the low 32, so (1080 shl 32)
        // or 1920 gives Rect(0, 0, 1080, 1920).
        val bounds = Rect(0, 0, (proto.size() shr 32).toInt(), (proto.size() and 0xFFFFFFFFL).toInt())
        state!!.value = bounds
        Log.d("DecibelCamera", "Content bounds: ${
        state.value
      }")
        Unit
      }
      6 -> {
        val peer = input as Context
        val layout = SettingsView(peer)
        state!!.value = layout
        layout
      }
      7 -> {
        val palette = input as ThemeState
        // Chooses the dark or light scheme from isDark.
        val value: AppColorScheme = if (palette.isDark) palette.dark else palette.light
        state!!.value = value
        Unit
      }
      else -> {
        state?.value = input as List<*>?
        Unit
      }
    }
}
