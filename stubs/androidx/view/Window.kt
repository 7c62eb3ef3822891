// Stand-in for an outside hook named androidx.view.Window (no such library class): does nothing.
package androidx.view

import android.app.Activity

object Window {
    @JvmStatic
    fun getWindow(@Suppress("UNUSED_PARAMETER") activity: Activity) {}
}
