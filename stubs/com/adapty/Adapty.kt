// Stand-in for the Adapty billing SDK (not served here). Each placement's flow offers the app's
// two subscriptions at plain placeholder prices; it completes no purchase, so every profile it
// reports is unpaid unless a test calls setPaidForTest.
package com.adapty

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.adapty.models.AdaptyAccessLevel
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyFlow
import com.adapty.models.AdaptyIntegrationIdentifier
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPrice
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback

class AdaptyError(message: String) : Exception(message)

object Adapty {
    /** The products whose purchase was asked for, in order. */
    val purchaseRequests = mutableListOf<AdaptyPaywallProduct>()
    private var paid = false
    private var profileListener: ((AdaptyProfile) -> Unit)? = null

    @JvmStatic
    fun activate(context: Context, config: AdaptyConfig) {}

    @JvmStatic
    fun setIntegrationIdentifier(identifier: AdaptyIntegrationIdentifier, callback: (AdaptyError?) -> Unit) {
        // Reports success without sending the identifier anywhere, whereas Adapty passes it to its
        // backend.
        callback(null)
    }

    @JvmStatic
    fun getFlow(placementId: String, callback: ResultCallback<AdaptyResult<AdaptyFlow>>) {
        callback.onResult(AdaptyResult.Success(AdaptyFlow(placementId)))
    }

    @JvmStatic
    fun logShowFlow(flow: AdaptyFlow) {}

    /** A weekly plan with a three-day trial and a yearly plan, at placeholder prices. */
    @JvmStatic
    fun getPaywallProducts(flow: AdaptyFlow, callback: ResultCallback<AdaptyResult<List<AdaptyPaywallProduct>>>) {
        callback.onResult(
            AdaptyResult.Success(
                listOf(
                    AdaptyPaywallProduct(flow.placementId, "water_eject_one_week_subscription", AdaptyPrice("$1.00"),
                        AdaptyProductSubscriptionDetails(null, listOf("P3D"))),
                    AdaptyPaywallProduct(flow.placementId, "water_eject_one_year_subscription", AdaptyPrice("$10.00"),
                        AdaptyProductSubscriptionDetails(null, emptyList())),
                )
            )
        )
    }

    /** No store is reachable here, so a purchase always ends in an error and nothing is bought. */
    @JvmStatic
    fun makePurchase(activity: Activity, product: AdaptyPaywallProduct, callback: ResultCallback<AdaptyResult<AdaptyPurchaseResult>>) {
        purchaseRequests += product
        callback.onResult(AdaptyResult.Error(AdaptyError("The store is not available")))
    }

    @JvmStatic
    fun getProfile(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        callback.onResult(AdaptyResult.Success(profile()))
    }

    @JvmStatic
    fun setOnProfileUpdatedListener(listener: (AdaptyProfile) -> Unit) {
        profileListener = listener
    }

    /** Only a test may make the profile paid (or unpaid again); the listener hears of it. */
    @VisibleForTesting
    fun setPaidForTest(isPaid: Boolean) {
        paid = isPaid
        profileListener?.invoke(profile())
    }

    private fun profile() = AdaptyProfile(mapOf("premium" to AdaptyAccessLevel(paid)))
}
