/*
 * Serializable singleton route; having no fields, it encodes no arguments for its destination.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object ScreenshotPreviewRoute
