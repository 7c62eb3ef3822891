/*
 * Serializable singleton with no arguments, so every instance encodes identically.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object SpecialOfferRoute
