/*
 * Serializable singleton route with no arguments, so nothing needs passing when navigating here.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingRoute
