/*
 * Argument-free serializable object; its single instance encodes with no parameters.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object TestRoute
