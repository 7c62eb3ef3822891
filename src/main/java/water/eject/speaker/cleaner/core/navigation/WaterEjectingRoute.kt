/*
 * Serializable object with no fields, so it carries no arguments.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object WaterEjectingRoute
