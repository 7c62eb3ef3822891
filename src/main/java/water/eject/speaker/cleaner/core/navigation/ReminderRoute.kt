/*
 * Argument-free serializable route; its single object instance identifies the destination by type
 * alone.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object ReminderRoute
