/*
 * Declares the billing helper's surface: a client, one connection listener that starts a purchase,
 * one that re-checks owned subscriptions, and a price lookup.
 */
package water.eject.speaker.cleaner.utils

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener

interface BillingManager {
    val billingClient: BillingClient
    val purchaseFlow: BillingClientStateListener
    val verifyPurchasesFlow: BillingClientStateListener
    fun setActivity(activity: Activity, productId: String = PREMIUM_PRODUCT_ID)
    fun getPrices(result: (prices: Triple<String, String, String>) -> Unit)
}
