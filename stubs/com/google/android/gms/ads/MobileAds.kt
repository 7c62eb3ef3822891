// Stand-in for Google Mobile Ads (not served here): initialization completes at once, an
// interstitial always loads, and showing it reports shown and then dismissed. No ad is fetched.
package com.google.android.gms.ads

import android.content.Context

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any?)
}

object MobileAds {
    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, listener: OnInitializationCompleteListener? = null) {
        // Calls back at once with null, not an InitializationStatus.
        listener?.onInitializationComplete(null)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class LoadAdError private constructor()

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdShowedFullScreenContent() {}
}
