package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

/**
 * Argument-free serializable route; as an object, it carries no data to its destination.
 */
@Serializable
object SoundTestCompletedRoute
