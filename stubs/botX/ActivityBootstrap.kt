// Stand-in for an outside activity hook (botX.ActivityBootstrap): does nothing.
package botX

import android.app.Activity

object ActivityBootstrap {
    @JvmStatic
    fun get(@Suppress("UNUSED_PARAMETER") activity: Activity) {}
}
