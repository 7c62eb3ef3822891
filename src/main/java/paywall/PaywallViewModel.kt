package paywall

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import app.billing.BillingClientWrapper
import app.billing.ConfigResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

@Composable
fun paywallViewModel(): PaywallViewModel = hiltViewModel()

/** The paywalls' week and year prices from billing; "" while a price is unknown. */
@HiltViewModel
class PaywallViewModel @Inject constructor(private val billing: BillingClientWrapper) : ViewModel() {
    private val shown = mutableSetOf<PaywallPlacement>()

    suspend fun getWeekPrice(placement: PaywallPlacement? = null): String = load(placement).priceOf(PlanSelection.Weekly)

    suspend fun getYearPrice(placement: PaywallPlacement? = null): String = load(placement).priceOf(PlanSelection.Yearly)

    /** A paywall that names no placement shows the start paywall's prices, which the app loads at start. */
    private suspend fun load(placement: PaywallPlacement?): ConfigResult? {
        val key = placement ?: PaywallPlacement.ON_START
        if (shown.add(key)) billing.showPaywall(key)
        return suspendCancellableCoroutine { cont ->
            billing.observePlacement(key) { result -> if (cont.isActive) cont.resume(result) }
        }
    }
}

/** A missing result, entry or price gives "". */
fun ConfigResult?.priceOf(plan: PlanSelection): String = this?.find(plan.productId)?.price ?: ""
