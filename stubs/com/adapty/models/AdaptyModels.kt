// Stand-in for the Adapty billing SDK's models (the SDK is not served here): only the members the
// app reads.
package com.adapty.models

class AdaptyFlow(val placementId: String)

class AdaptyPrice(val localizedString: String)

class AdaptyProductSubscriptionDetails(val offerId: String?, val introductoryOfferPhases: List<String>)

class AdaptyPaywallProduct(
    val placementId: String,
    val vendorProductId: String,
    val price: AdaptyPrice,
    val subscriptionDetails: AdaptyProductSubscriptionDetails?,
)

sealed class AdaptyPurchaseResult {
    class Success : AdaptyPurchaseResult()
    object Pending : AdaptyPurchaseResult()
    object UserCanceled : AdaptyPurchaseResult()
}

class AdaptyAccessLevel(val isActive: Boolean)

class AdaptyProfile(val accessLevels: Map<String, AdaptyAccessLevel>)
