package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

/**
 * Serializable singleton route with no fields, so its destination takes no arguments.
 */
@Serializable
object SoundTestRoute
