/*
 * Wraps Adapty for products and prices per placement, purchases, and the paid flag in the
 * repository. observePlacement and launchPurchase start a load when nothing is there yet; the
 * outcome comes back through publish, which caches it, tells the placement's one listener and runs
 * any purchase that was waiting. Profile reads and profile updates both pass through syncPaid.
 */
package app.billing

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.adapty.Adapty
import com.adapty.models.AdaptyFlow
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/** The app's billing over Adapty: each placement's products and prices, purchases and the paid flag. */
interface BillingClientWrapper {
    /** Reads the profile again and writes its paid state to the repository. */
    fun refreshStatus()

    /** Keeps the repository's paid flag in step with every profile update; [onChange] hears the new state. */
    fun observePurchases(onChange: (Boolean) -> Unit)

    /** Loads the placement's products, or hands on those already loaded; null when loading failed. */
    fun observePlacement(placement: PaywallPlacement, onResult: (ConfigResult?) -> Unit)

    /** Logs that the placement's paywall is shown, once its flow is loaded. */
    fun showPaywall(placement: PaywallPlacement)

    /**
     * Buys productId from the placement's products, loading those products first when they are not
     * there yet.
     */
    fun launchPurchase(activity: ComponentActivity, placement: PaywallPlacement, productId: String)

    companion object {
        /** After a failed purchase the paid state is read again from the service. */
        fun resetPurchase(store: BillingStore) = store.refreshStatus()
    }
}

/**
 * BillingStore names the implementation class itself, not the interface.
 */
typealias BillingStore = BillingClientWrapperImpl

/** One placement's prices by product id. */
class ConfigResult(val placement: PaywallPlacement, private val entries: Map<String, ConfigEntry>) {
    fun find(productId: String): ConfigEntry? = entries[productId]
}

class ConfigEntry(val price: String)

class BillingClientWrapperImpl(
    val context: Context,
    val preferences: WaterEjectRepository,
) : BillingClientWrapper {
    /**
     * Nothing in this class writes flows or productsByPlacement; showPaywall and launchPurchase
     * only read them, so a placement counts as loaded once its entry appears.
     */
    val flows = mutableMapOf<PaywallPlacement, AdaptyFlow>()
    val pending = mutableSetOf<PaywallPlacement>()
    val productsByPlacement = mutableMapOf<PaywallPlacement, Map<String, AdaptyPaywallProduct>>()
    /**
     * Only non-null results are cached, so after a failed load the next observePlacement call
     * loads again.
     */
    private val results = mutableMapOf<PaywallPlacement, ConfigResult>()
    // One listener per placement: a new observer replaces the last one.
    private val listeners = mutableMapOf<PaywallPlacement, (ConfigResult?) -> Unit>()
    // Purchases asked for before their placement's products were loaded.
    private val waitingPurchases = mutableMapOf<PaywallPlacement, Pair<ComponentActivity, String>>()

    override fun refreshStatus() {
        Adapty.getProfile(CallbackFunctionAdapter { result ->
            if (result is AdaptyResult.Success) syncPaid(result.value as AdaptyProfile)
        })
    }

    override fun observePurchases(onChange: (Boolean) -> Unit) {
        Adapty.setOnProfileUpdatedListener { profile -> onChange(syncPaid(profile)) }
    }

    override fun observePlacement(placement: PaywallPlacement, onResult: (ConfigResult?) -> Unit) {
        listeners[placement] = onResult
        // let returns Unit, never null, so load runs only when nothing is cached; a cached result
        // reaches the new listener at once.
        results[placement]?.let(onResult) ?: load(placement)
    }

    override fun showPaywall(placement: PaywallPlacement) {
        // With no flow for the placement yet, the placement goes into pending and this call logs
        // nothing.
        flows[placement]?.let { Adapty.logShowFlow(it) } ?: pending.add(placement)
    }

    override fun launchPurchase(activity: ComponentActivity, placement: PaywallPlacement, productId: String) {
        if (placement in productsByPlacement) {
            purchase(activity, placement, productId)
        } else {
            // A second request for the same placement before loading ends replaces the first, so
            // only the latest product id is bought.
            waitingPurchases[placement] = activity to productId
            load(placement)
        }
    }

    /** Called by the flow callbacks once a placement's products are loaded (or failed, with null). */
    fun publish(placement: PaywallPlacement, result: ConfigResult?) {
        // On null the earlier cached result stays, while the listener still hears null.
        if (result != null) results[placement] = result
        listeners[placement]?.invoke(result)
        // A waiting purchase runs even after a failed load; with no products for the placement,
        // purchase then shows the try-again toast.
        waitingPurchases.remove(placement)?.let { (activity, productId) -> purchase(activity, placement, productId) }
    }

    private fun load(placement: PaywallPlacement) {
        // Loads by the placement's id; the reply goes to a PaywallCallback holding this store, the
        // placement and code 0.
        Adapty.getFlow(placement.id, PaywallCallback(this, placement, 0))
    }

    private fun purchase(activity: ComponentActivity, placement: PaywallPlacement, productId: String) {
        // A placement with no products and an unknown product id both give null here and end in
        // the toast, with no purchase started.
        val product = productsByPlacement[placement]?.get(productId)
        if (product == null) {
            Toast.makeText(context, R.string.toast_try_again, Toast.LENGTH_SHORT).show()
            return
        }
        Adapty.makePurchase(activity, product, PaywallCallback(this, activity, 2))
    }

    /** The service decides: the repository's paid flag follows the profile's premium access level. */
    private fun syncPaid(profile: AdaptyProfile): Boolean {
        // A missing premium access level and an inactive one both count as not paid.
        val paid = profile.accessLevels["premium"]?.isActive == true
        preferences.setPurchased(paid)
        return paid
    }

    companion object {
        /**
         * Keeps only each product's localized price string, under the same product ids, for
         * ConfigResult.find.
         */
        fun buildResult(placement: PaywallPlacement, products: Map<String, AdaptyPaywallProduct>) =
            ConfigResult(placement, products.mapValues { ConfigEntry(it.value.price.localizedString) })
    }
}
