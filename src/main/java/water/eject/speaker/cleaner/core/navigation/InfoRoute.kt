/*
 * Argument-free serializable route; as an object, one shared instance identifies this destination.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object InfoRoute
