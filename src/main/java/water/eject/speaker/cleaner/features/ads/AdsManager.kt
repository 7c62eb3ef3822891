/*
 * Only method signatures are declared here; show reports the dismissal through its callback
 * instead of a return value.
 */
package water.eject.speaker.cleaner.features.ads

import android.app.Activity

/** Interstitial ads: bound to the showing activity, loaded by unit id and shown on request. */
interface AdsManager {
    fun init(activity: Activity)
    fun isAdLoaded(): Boolean
    fun loadInterstitialAd(adUnitId: String)
    fun show(onDismiss: () -> Unit)
}
