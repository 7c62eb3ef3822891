// Stand-in for an outside start hook (startup.ProcessInit): does nothing.
package startup

import android.app.Application

object ProcessInit {
    @JvmStatic
    fun init(@Suppress("UNUSED_PARAMETER") application: Application) {}
}
