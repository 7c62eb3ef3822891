// Stand-in for Google Mobile Ads' interstitial: loads at once and, when shown, reports shown and
// dismissed through its callback.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        shownCount++
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        // Google Mobile Ads calls this only after the user closes the ad.
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** How many interstitials were shown in this process. */
        var shownCount = 0

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            callback.onAdLoaded(InterstitialAd())
        }
    }
}
