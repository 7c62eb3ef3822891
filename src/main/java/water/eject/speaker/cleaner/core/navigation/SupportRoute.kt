/*
 * Stateless serializable object; its single instance identifies this destination without
 * parameters.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object SupportRoute
