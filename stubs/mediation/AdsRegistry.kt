// Stand-in for the ad-mediation SDK's registry: keeps the listener it is given and loads no ads.
package mediation

import android.app.Activity
import ads.AdsListener

class AdsRegistry private constructor() {
    var listener: AdsListener? = null
        private set

    fun initialize(@Suppress("UNUSED_PARAMETER") activity: Activity, listener: AdsListener) {
        this.listener = listener
    }

    companion object {
        private val instance = AdsRegistry()

        @JvmStatic
        fun getInstance(): AdsRegistry = instance
    }
}
