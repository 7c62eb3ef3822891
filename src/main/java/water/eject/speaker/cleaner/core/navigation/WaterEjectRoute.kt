/*
 * Serializable route carrying one flag, showSoundTest, which defaults to false.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
data class WaterEjectRoute(
    val showSoundTest: Boolean = false
)
