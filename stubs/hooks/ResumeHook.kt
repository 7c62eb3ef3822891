// Stand-in for an outside resume hook (hooks.ResumeHook): does nothing.
package hooks

import android.app.Activity

object ResumeHook {
    @JvmStatic
    fun onResume(@Suppress("UNUSED_PARAMETER") activity: Activity) {}
}
