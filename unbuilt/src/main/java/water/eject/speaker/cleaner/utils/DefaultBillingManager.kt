/*
 * Drives subscription billing through one BillingClient whose purchase listener is this object.
 * setActivity stores the activity and product id. Once its connection succeeds, purchaseFlow
 * queries that product's details, and onProductDetailsResponse launches the billing screen.
 * Purchase results return through onPurchasesUpdated, which acknowledges them and restarts
 * MainActivity, and a successful acknowledgement marks the repository as purchased.
 * verifyPurchasesFlow instead queries owned subscriptions and writes the purchased flag from the
 * one matching the product id. getPrices works on its own and reports formatted monthly and yearly
 * prices with a currency symbol.
 */
package water.eject.speaker.cleaner.utils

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
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.ProductDetails

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.di.Injector
import water.eject.speaker.cleaner.ui.MainActivity

class DefaultBillingManager(private val context: Context) : BillingManager, ProductDetailsResponseListener,
    PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, PurchasesResponseListener {

    /**
     * Registering this object as the listener routes every purchase result to onPurchasesUpdated;
     * pending purchases are enabled for one-time products only.
     */
    override val billingClient: BillingClient =
        BillingClient.newBuilder(context)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener(this)
            .build()

    /**
     * Both fields are set only by setActivity, and reading productId before that throws
     * UninitializedPropertyAccessException, so setActivity must run before either connection
     * listener reaches its query.
     */
    private lateinit var activity: Activity
    private lateinit var productId: String

    /**
     * Only an OK setup continues to the product query; a lost connection shows the retry toast,
     * while other setup codes end silently.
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
     * Unlike purchaseFlow, this listener ignores a lost connection without a message.
     */
    override val verifyPurchasesFlow = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                verifyPurchases()
            }
        }

    }

    /**
     * Queries both subscriptions in one request and calls result only when at least two product
     * details come back, so with fewer the caller hears nothing.
     */
    override fun getPrices(result: (prices: Triple<String, String, String>) -> Unit) {

        val products = arrayListOf<Product>()
        val productDetailsList = mutableListOf<ProductDetails>()

        products.add(
            Product.newBuilder()
                .setProductId(PREMIUM_PRODUCT_MONTH_ID)
                .setProductType(BillingClient.ProductType.SUBS).build()
        )

        products.add(
            Product.newBuilder()
                .setProductId(PREMIUM_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.SUBS).build()
        )

        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { _, skuDetailsList ->
            if (skuDetailsList.productDetailsList.isNotEmpty()) {
                productDetailsList.addAll(skuDetailsList.productDetailsList)
                if (productDetailsList.size >= 2) {
                    // Index 0 is read as the monthly product and index 1 as the yearly one. The
                    // monthly price comes from its last offer and the yearly price from its first,
                    // each taken from the first pricing phase.
                    val priceMonth =
                        productDetailsList[0].subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    val priceYear =
                        productDetailsList[1].subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    var currency =
                        productDetailsList[1].subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                    // A three-letter ISO 4217 code is turned into its symbol, for example USD
                    // becomes $ in a US locale; any other value passes through unchanged.
                    if (currency?.length == 3) {
                        currency = Currency.getInstance(currency).symbol
                    }
                    // Missing values become empty strings, so the triple is always month price,
                    // year price and currency.
                    result(Triple(priceMonth.orEmpty(), priceYear.orEmpty(), currency.orEmpty()))
                }

            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Any non-OK result, including a user cancel, is dropped without a message.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return

        if (!purchases.isNullOrEmpty()) {
            purchases.forEach { acknowledgePurchase(it) }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Injector.repository.setPurchased(true)
            }
            else -> showErrorMessage()
        }
    }

    /**
     * Shows the retry toast when the query failed, returned nothing, or setActivity never ran,
     * since launching the billing screen needs an activity.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || productDetailsResult.productDetailsList.isEmpty()
            || !this::activity.isInitialized
        ) {
            return showErrorMessage()
        }
        val productDetailsParamsList = arrayListOf<BillingFlowParams.ProductDetailsParams>()

        for (productDetails in productDetailsResult.productDetailsList) {
            // Only the first offer of each product is used, and products without offers are
            // skipped, which can leave the params list empty.
            productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let {
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(it)
                    .build().also { params -> productDetailsParamsList.add(params) }
            }
        }

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient.launchBillingFlow(this.activity, billingFlowParams)
    }

    fun startMainActivity() {
        // Clearing the task starts MainActivity as a fresh root; this uses the stored activity, so
        // callers check that it is set.
        Intent(activity, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            activity.startActivity(it)
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Only a purchased, not yet acknowledged purchase is acknowledged. An acknowledged one is
        // left alone, and any other state, such as pending, shows the retry toast.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if (!purchase.isAcknowledged) {
                    billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build(), this
                    )
                    // The acknowledgement is asynchronous, so MainActivity restarts before
                    // onAcknowledgePurchaseResponse sets the purchased flag.
                    if (this::activity.isInitialized) {
                        startMainActivity()
                    }
                }
            }
            else -> {
                showErrorMessage()
            }
        }
    }

    override fun setActivity(activity: Activity, productId: String){
        this.activity = activity
        this.productId = productId
    }

    private fun querySkuDetails() {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS).build())
            )
        // The result arrives in onProductDetailsResponse, which launches the billing screen.
        billingClient.queryProductDetailsAsync(params.build(), this)
        Log.d("querySkuDetails", "created")
    }


    private fun showErrorMessage() {
        Toast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show()
    }

    private fun verifyPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this
        )
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // Non-OK responses leave the stored purchased flag unchanged.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Having no owned subscriptions clears the flag.
                if (purchases.isEmpty()) {
                    Injector.repository.setPurchased(false)
                    return
                }

                // Only the first purchase listing productId counts, and if none does, the flag
                // keeps its old value. Acknowledging it afterwards covers purchases that were
                // never acknowledged.
                purchases.firstOrNull { it.skus.contains(productId) }?.let { premiumSubscribe ->
                    Injector.repository.setPurchased(premiumSubscribe.purchaseState == Purchase.PurchaseState.PURCHASED)
                    acknowledgePurchase(premiumSubscribe)
                }
            }
        }
    }
}
