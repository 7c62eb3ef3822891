/*
 * Argument-free serializable route object; unlike ChoosePremiumRoute, it carries no
 * PaywallPlacement.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object SecondPremiumRoute
