/*
 * Serializable route whose one argument is a PaywallPlacement, so that type must be serializable
 * too.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

@Serializable
data class ChoosePremiumRoute(val placement: PaywallPlacement)
