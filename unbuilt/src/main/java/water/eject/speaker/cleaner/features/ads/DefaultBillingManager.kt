/*
 * Wraps Google Play Billing for subscriptions. One shared BillingClient sends purchase results
 * back to this class, and two connection listeners start the two flows. The purchase flow queries
 * the product set by setActivity, launches the purchase screen, then acknowledges the purchase and
 * records it in the repository. The verify flow reads existing subscriptions and sets the
 * purchased flag from them. setActivity must run before startPurchaseFlow or verifyPurchases,
 * because productId is lateinit and reading it unset throws. getPrices and getAllPrices are
 * separate one-shot lookups of fixed product ids that return formatted prices to a callback.
 */
package water.eject.speaker.cleaner.features.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.icu.util.Currency
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository

class DefaultBillingManager(
    private val context: Context,
    private val repository: WaterEjectRepository
) : BillingManager,
    ProductDetailsResponseListener,
    PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener,
    PurchasesResponseListener {

    /**
     * Read by querySkuDetails and by onQueryPurchasesResponse to pick the matching purchase; only
     * setActivity assigns it.
     */
    private lateinit var productId: String
    /**
     * Target for launchBillingFlow and startMainActivity; callers check isInitialized before using
     * it.
     */
    private lateinit var activity: Activity

    /**
     * Registering this class as the listener routes the outcome of every launchBillingFlow to
     * onPurchasesUpdated; pending purchases are enabled for one-time products only.
     */
    override val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    /**
     * On a successful connection it queries the chosen product, and the chain continues in
     * onProductDetailsResponse; a disconnect shows the retry toast.
     */
    override val purchaseFlow = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            showErrorMessage()
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                querySkuDetails()
            }
        }
    }

    /**
     * Used only to check existing subscriptions, so a disconnect is ignored without telling the
     * user.
     */
    override val verifyPurchasesFlow = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                queryPurchases()
            }
        }
    }

    /**
     * Calls back with (month price, year price, currency symbol), using the first pricing phase of
     * each product's offer. The callback runs only when at least two products come back, so a
     * partial or failed response produces no call.
     */
    override fun getPrices(result: (Triple<String, String, String>) -> Unit) {
        // A new list is made on every call, so the size check below counts only this response.
        val skuDetailsList = mutableListOf<ProductDetails>()

        val products = arrayListOf<QueryProductDetailsParams.Product>()
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_one_month_subscription")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_one_year_subscription_9_99")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(products)
        billingClient.queryProductDetailsAsync(
            params.build()
        ) { _, skuDetail ->
            if (skuDetail.productDetailsList.isNotEmpty()) {
                skuDetailsList.addAll(skuDetail.productDetailsList)
                if (skuDetailsList.size >= 2) {
                   // Index 0 is read as the monthly product and index 1 as the yearly one, so the
                   // result follows the order of the returned list; the month takes the last offer
                   // and the year the first.
                   val monthPrice = skuDetailsList[0].subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    val yearPrice = skuDetailsList[1].subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    // The symbol comes from the yearly product's currency only.
                    val currency = skuDetailsList[1].subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                    var currencySymbol = currency ?: ""
                    // A three-letter ISO 4217 code such as "USD" is turned into its symbol for the
                    // default locale, for example "$". Any other value, including the empty string
                    // used when no code exists, is passed on unchanged.
                    if (currencySymbol.length==3){
                       val currency = Currency.getInstance(currencySymbol)
                       currencySymbol = currency.symbol
                    }
                    result(Triple(monthPrice ?: "", yearPrice ?: "",currencySymbol))
                }
            }
        }
    }

    /**
     * Queries four subscription ids and returns all their prices at once; the callback runs only
     * when the response list is not empty.
     */
    override fun getAllPrices(result: (SubscriptionPrices) -> Unit) {
        val products = arrayListOf<QueryProductDetailsParams.Product>()
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_one_week")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_one_month_subscription")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_six_month_subscription")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("water_eject_one_year_subscription_9_99")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )


        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(products)
        billingClient.queryProductDetailsAsync(
            params.build()
        ) { _, skuDetail ->
            if (skuDetail.productDetailsList.isNotEmpty()) {
                // Keying by productId makes the lookups independent of response order, and a
                // product that is absent falls back to "".
                val skuDetailsList = skuDetail.productDetailsList.associateBy { it.productId }
                // Week and month read the last offer, while six-month and year below read the
                // first offer; all take the first pricing phase.
                val weekPrice = skuDetailsList["water_eject_one_week"]?.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice  ?:""
                val monthPrice = skuDetailsList["water_eject_one_month_subscription"]?.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
                val sixMonthPrice = skuDetailsList["water_eject_six_month_subscription"]?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
                val yearPrice = skuDetailsList["water_eject_one_year_subscription_9_99"]?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
                // The currency is taken from whichever product comes first in the response.
                val currency = skuDetail.productDetailsList[0].subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                var currencySymbol = currency ?: ""
                if (currencySymbol.length==3){
                    val currency = Currency.getInstance(currencySymbol)
                    currencySymbol = currency.symbol
                }
                result(SubscriptionPrices(weekPrice, monthPrice, sixMonthPrice, yearPrice, currencySymbol ?:""))
            }
        }
    }

    /**
     * Each call opens a new connection; the outcome arrives in onQueryPurchasesResponse through
     * verifyPurchasesFlow.
     */
    override fun verifyPurchases() {
        billingClient.startConnection(verifyPurchasesFlow)
    }

    /**
     * Starts the chain connection, product query, purchase screen, then onPurchasesUpdated.
     */
    override fun startPurchaseFlow() {
        billingClient.startConnection(purchaseFlow)
    }

    /**
     * Requests details for the single product in productId; this class receives the answer in
     * onProductDetailsResponse.
     */
    private fun querySkuDetails() {
        val products = arrayListOf<QueryProductDetailsParams.Product>()

        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(products)

        billingClient.queryProductDetailsAsync(params.build(), this)
        Log.d("querySkuDetails", "created")
    }

    /**
     * Only subscription purchases are listed; the answer goes to onQueryPurchasesResponse.
     */
    private fun queryPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(), this
        )
    }

    /**
     * Marks the user as purchased only after Play confirms the acknowledgement; any other code
     * shows the retry toast.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            repository.setPurchased(true)
        } else {
            showErrorMessage()
        }
    }

    /**
     * Builds billing parameters for every returned product that has an offer and opens the
     * purchase screen on the stored activity. An error code, an empty list or an unset activity
     * shows the toast instead.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val productDetailsList = productDetailsResult.productDetailsList
            if (productDetailsList.isNotEmpty() && this::activity.isInitialized) {
                // Specify the product(s) to buy
                val productDetails = arrayListOf<BillingFlowParams.ProductDetailsParams>()
                val result = productDetailsResult.productDetailsList

                for (productDetail in result) {
                    // A product without subscription offers has no token and is left out of the
                    // flow.
                    val offerToken = productDetail.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    if (offerToken != null) {
                        productDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetail)
                            // Subscriptions need the offer token of the first available offer
                            .setOfferToken(offerToken)
                            .build())
                    }
                }

                // Launch the purchase screen
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetails)
                    .build()

                billingClient.launchBillingFlow(activity, billingFlowParams)
            } else {
                showErrorMessage()
            }

        } else {
            showErrorMessage()
        }
    }

    /**
     * Non-OK results, such as a user cancelling, are ignored without a message; each returned
     * purchase goes through acknowledgePurchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
        ) {
            if (purchases != null && purchases.isNotEmpty()) {
                for (purchase in purchases) {
                    acknowledgePurchase(purchase)
                }
            }
        }
    }

    /**
     * An empty list clears the purchased flag. Otherwise the first purchase listing productId sets
     * the flag from its state and is acknowledged if needed. When no purchase matches, the
     * repository is left unchanged.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases.isEmpty()) {
                repository.setPurchased(false)
            } else {
                purchases
                    .find { it.skus.contains(productId) }
                    ?.let {
                        repository.setPurchased(it.purchaseState == Purchase.PurchaseState.PURCHASED)
                        acknowledgePurchase(it)
                    }
            }
        }
    }

    /**
     * Only a PURCHASED, unacknowledged purchase is sent for acknowledgement. One already
     * acknowledged does nothing, and any other state, such as PENDING, shows the toast.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build(),
                    this
                )
                // The main screen opens as soon as the request is sent, without waiting for
                // onAcknowledgePurchaseResponse.
                if (this::activity.isInitialized) startMainActivity()
            }
        } else {
            showErrorMessage()
        }
    }

    /**
     * Must be called before either flow starts, since both flows read these fields.
     */
    override fun setActivity(activity: Activity, productId: String) {
        this.activity = activity
        this.productId = productId
    }

    /**
     * CLEAR_TASK with NEW_TASK replaces the whole back stack with the main screen, so Back does
     * not return to the purchase screen.
     */
    fun startMainActivity() {
        val intent = Intent(activity, MainActivityCompose::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Uses the constructor context, so the message can be shown even when no activity has been
     * set.
     */
    private fun showErrorMessage() {
        Toast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show()
    }
}
