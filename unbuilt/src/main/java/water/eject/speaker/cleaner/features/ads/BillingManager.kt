/*
 * Declares subscription billing operations: two BillingClient state listeners for the purchase and
 * verification flows, the client itself, and price lookups that return their results through
 * callbacks.
 */
package water.eject.speaker.cleaner.features.ads

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import kotlin.Triple

interface BillingManager {
    val purchaseFlow : BillingClientStateListener
    val verifyPurchasesFlow : BillingClientStateListener
    val billingClient : BillingClient

    fun startPurchaseFlow()
    fun verifyPurchases()
    /**
     * productId falls back to this default when the caller omits it.
     */
    fun setActivity(activity: Activity, productId: String = "water_eject_one_year_subscription_9_99")
    fun getAllPrices(result : (SubscriptionPrices)->Unit)
    fun getPrices(result : (Triple<String, String, String>)->Unit)
}
