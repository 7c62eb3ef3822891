// Stand-in for the ad-mediation SDK's registry: loads no ads.
package mediation

import android.app.Activity
import ads.AdsListener

class AdsRegistry private constructor() {
    fun initialize(@Suppress("UNUSED_PARAMETER") activity: Activity, @Suppress("UNUSED_PARAMETER") listener: AdsListener) {}

    companion object {
        private val instance = AdsRegistry()

        @JvmStatic
        fun getInstance(): AdsRegistry = instance
    }
}
