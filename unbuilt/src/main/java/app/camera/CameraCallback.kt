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

/**
 * Kinds 0 to 7 require a non-null state (kind 0 passes it on); only the else branch tolerates
 * null.
 */
class CameraCallback(val state: MutableState<Any?>?, val kind: Int) :
  (Any?) -> Any? {
  override fun invoke(registry: Any?): Any? =
    when (kind) {
      0 ->
        SyncSurfaceView(registry as Context, state)
      1 -> {
        val snapshot = registry as View
        state!!.value = snapshot
        Unit
      }
      2 -> {
        val snapshot = registry as LayoutCoordinates?
        state!!.value = snapshot
        Unit
      }
      3 -> {
        val snapshot = registry as ConfigResult?
        val x = snapshot?.get("water_eject_one_year_special")?.value ?: ""
        state!!.value = x
        Unit
      }
      4 -> {
        val snapshot = registry as PointerSize
        // This stores the upper 32 bits of the packed value.
        state!!.value = (snapshot.packed shr 32).toInt()
        Unit
      }
      5 -> {
        val proto = registry as LayoutCoordinates
        // The width is in the upper 32 bits and the height in the lower; a size of 1080 by 1920
        // gives Rect(0, 0, 1080, 1920).
        val bounds = Rect(0, 0, (proto.size() shr 32).toInt(), (proto.size() and 0xFFFFFFFFL).toInt())
        state!!.value = bounds
        Log.d("DecibelCamera", "Content bounds: ${
        state.value
      }")
        Unit
      }
      6 -> {
        val peer = registry as Context
        val layout = SettingsView(peer)
        state!!.value = layout
        // The view is returned as well as stored.
        layout
      }
      7 -> {
        val palette = registry as ThemeState
        val value: AppColorScheme = if (palette.isDark) palette.dark else palette.light
        state!!.value = value
        Unit
      }
      else -> {
        val snapshot = registry as List<*>?
        state?.value = snapshot
        Unit
      }
    }
}
