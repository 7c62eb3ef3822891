// Stand-in for an outside in-app update check (com.inapp.auto.check.update): checks nothing.
package com.inapp.auto.check

import android.app.Activity

@Suppress("ClassName")
object update {
    @JvmStatic
    fun ok(@Suppress("UNUSED_PARAMETER") activity: Activity) {}
}
