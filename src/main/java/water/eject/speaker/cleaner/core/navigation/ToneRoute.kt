/*
 * Serializable singleton carrying no data; only its type distinguishes it.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object ToneRoute
