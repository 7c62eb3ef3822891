/*
 * Serializable route with no arguments; as an object, its single instance stands for this
 * destination.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object DecibelCameraRoute
