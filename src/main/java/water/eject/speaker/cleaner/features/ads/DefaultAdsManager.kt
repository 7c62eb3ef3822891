/*
 * Loads and shows interstitial ads through the Google Mobile Ads SDK, with this object serving as
 * both the AdsManager and the load callback. init must run first, because the stored activity is
 * required by every load and show. A load fills interstitialAd, which isAdLoaded reports. When an
 * ad is shown, the slot is cleared and a new load starts with the last ad unit id, so a fresh ad
 * is being fetched while the current one is on screen.
 */
package water.eject.speaker.cleaner.features.ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class DefaultAdsManager : AdsManager, InterstitialAdLoadCallback() {

    /**
     * Set by show and run only when a shown ad is dismissed.
     */
    private var onDismiss: (() -> Unit)? = null
    private var activity: Activity? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Last id passed to loadInterstitialAd, reused for the reload after each show.
     */
    private var adUnitId: String = ""
    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            onDismiss?.invoke()
        }

        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown; preload the next ad.
            interstitialAd = null
            // The slot is cleared first, so isAdLoaded is false until this reload reaches
            // onAdLoaded.
            loadInterstitialAd(adUnitId)
        }
    }

    override fun init(activity: Activity) {
        this.activity = activity
        // The first load waits for SDK initialization to finish.
        MobileAds.initialize(activity) {
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000000")
        }
    }

    override fun isAdLoaded(): Boolean {
        return interstitialAd != null
    }

    override fun loadInterstitialAd(adUnitId: String) {
        this.adUnitId = adUnitId
        val adRequest = AdRequest.Builder().build()
        // checkNotNull throws IllegalStateException if init has not been called. The result comes
        // back through onAdLoaded or onAdFailedToLoad.
        InterstitialAd.load(
            checkNotNull(activity), adUnitId, adRequest, this
        )
    }


    override fun onAdFailedToLoad(adError: LoadAdError) {
        interstitialAd = null
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        // Attaching the callback here makes dismissal and reload work for every ad that is loaded.
        this.interstitialAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    override fun show(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
        // With no ad loaded nothing is shown, and onDismiss is only stored.
        interstitialAd?.show(checkNotNull(activity))
    }
}
