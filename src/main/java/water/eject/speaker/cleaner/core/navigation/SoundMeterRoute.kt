/*
 * Serializable singleton route with no arguments; one shared instance serves every navigation to
 * it.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object SoundMeterRoute
