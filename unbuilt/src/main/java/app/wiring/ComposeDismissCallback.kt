/*
 * Callback whose kind picks one action on the activity. Kind 0 clears the pending duration, kind 1
 * clears the pending start route, and any other kind counts a user action and may show an
 * interstitial ad.
 */
package app.wiring

import m1.h1_2
import water.eject.speaker.cleaner.app.MainActivityCompose

class ComposeDismissCallback(
    val activity: MainActivityCompose,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when {
            kind == 0 -> {
                MainActivityCompose.INITIAL_VALUE.let { }
                activity.durationState.value = null
            }
            kind == 1 -> {
                MainActivityCompose.INITIAL_VALUE.let { }
                activity.startRouteState.value = null
            }
            else -> {
                MainActivityCompose.INITIAL_VALUE.let { }
                val repository = activity.repository
                // Users without premium see an interstitial on every fifth action.
                if (!repository.isPremium() && ++activity.actionCount % 5 == 0) {
                    val adsManager = activity.adsManager
                    if (adsManager.interstitialAd != null) {
                        val onDismiss = h1_2(22)
                        adsManager.onDismiss = onDismiss
                        // interstitialAd is read again before use. checkNotNull throws
                        // IllegalStateException if the ads manager has no activity.
                        val ad = adsManager.interstitialAd
                        if (ad != null) {
                            val host = checkNotNull(adsManager.activity)
                            ad.b(host)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
