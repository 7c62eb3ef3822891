// Stand-in for Google Mobile Ads (not served here): initialization completes at once, an
// interstitial always loads, and showing it reports shown and then dismissed. No ad is fetched.
package com.google.android.gms.ads

import android.content.Context

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any?)
}

object MobileAds {
    var initialized = false
        private set

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, listener: OnInitializationCompleteListener? = null) {
        initialized = true
        listener?.onInitializationComplete(null)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
