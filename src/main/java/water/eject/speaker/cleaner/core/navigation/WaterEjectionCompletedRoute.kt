/*
 * Parameterless serializable singleton; its type alone identifies the destination.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object WaterEjectionCompletedRoute
