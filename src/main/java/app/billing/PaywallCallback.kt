/*
 * Handles the Adapty callbacks of one paywall chain, with kind choosing the step. A loaded flow
 * for a placement triggers a product load, and the deduplicated products are cached in
 * BillingStore and published. A finished purchase either restarts the main screen, shows a toast,
 * or resets the purchase. Kind 0 passes its own placement to the kind 1 callback it creates, so
 * both steps use the same keys in the owner's maps.
 */
package app.billing

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.adapty.Adapty
import com.adapty.models.AdaptyFlow
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import androidx.activity.ComponentActivity
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

// kind 0: flow loaded, 1: products loaded, otherwise: purchase finished
internal class PaywallCallback<T>(
    private val owner: BillingStore,
    private val payload: Any,
    private val kind: Int,
) : ResultCallback<T> {

    override fun onResult(result: T) {
        when (kind) {
            0 -> {
                // Payload is a PaywallPlacement for kinds 0 and 1 and a ComponentActivity otherwise;
                // another type throws ClassCastException.
                val placement = payload as PaywallPlacement
                // Any non-success result publishes null for the placement, so a failure is still
                // published for it.
                when (val outcome = result as AdaptyResult<*>) {
                    is AdaptyResult.Success -> {
                        val flow = outcome.value as AdaptyFlow
                        owner.flows[placement] = flow
                        // The show is logged only when the placement was in pending. Otherwise
                        // remove returns false, and the flow is cached without logging.
                        if (owner.pending.remove(placement)) {
                            Adapty.logShowFlow(flow)
                        }
                        // Products are requested only after the flow is cached, and the new
                        // callback keeps the same placement.
                        Adapty.getPaywallProducts(
                            flow,
                            PaywallCallback(owner, placement, 1),
                        )
                    }
                    else -> owner.publish(placement, null)
                }
            }
            1 -> {
                val placement = payload as PaywallPlacement
                when (val outcome = result as AdaptyResult<*>) {
                    is AdaptyResult.Success -> {
                        val products = outcome.value as List<AdaptyPaywallProduct>
                        // One product per id, preferring intro offers, then other offers
                        val deduped = products.groupBy { it.vendorProductId }
                            .mapValues { entry ->
                                entry.value.maxBy { product ->
                                    val details = product.subscriptionDetails
                                    // Example: one id has an entry with intro phases (score 2) and
                                    // one with only an offerId (score 1), so the intro entry is
                                    // kept. On a tie, maxBy keeps the earlier entry.
                                    when {
                                        details == null -> 0
                                        details.introductoryOfferPhases.isNotEmpty() -> 2
                                        details.offerId != null -> 1
                                        else -> 0
                                    }
                                }
                            }
                        owner.productsByPlacement[placement] = deduped
                        owner.publish(placement, BillingStore.buildResult(placement, deduped))
                    }
                    else -> owner.publish(placement, null)
                }
            }
            else -> {
                val context = owner.context
                // For purchases the payload is the activity that started the purchase, and it
                // launches the next screen.
                val activity = payload as ComponentActivity
                when (val outcome = result as AdaptyResult<*>) {
                    is AdaptyResult.Success -> {
                        val purchase = outcome.value as AdaptyPurchaseResult
                        val prefs = owner.preferences
                        when (purchase) {
                            is AdaptyPurchaseResult.Success -> {
                                // The first-sync flag is set through the preferences wrapper and
                                // is also written directly under the raw key.
                                prefs.setFirstSyncDone(true)
                                prefs.preferences.edit().putBoolean("IS_FIRST_SYNC_DONE_KEY", true).apply()
                                val intent = Intent(activity, MainActivityCompose::class.java)
                                // NEW_TASK with CLEAR_TASK drops the task's existing activities,
                                // so Back cannot return to the paywall.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                activity.startActivity(intent)
                            }
                            is AdaptyPurchaseResult.Pending -> {
                                Toast.makeText(context, R.string.cleaner_done, Toast.LENGTH_SHORT).show()
                            }
                            is AdaptyPurchaseResult.UserCanceled -> {
                                Log.d("Adapty", "Purchase canceled by user")
                            }
                        }
                    }
                    is AdaptyResult.Error -> {
                        Toast.makeText(context, R.string.toast_try_again, Toast.LENGTH_SHORT).show()
                        // On error a retry toast is shown and owner is handed to resetPurchase. A
                        // user cancel is only logged.
                        BillingClientWrapper.resetPurchase(owner)
                    }
                }
            }
        }
    }
}
