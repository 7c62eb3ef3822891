/*
 * Serializable route carrying two string arguments, a title and a link, both required.
 */
package water.eject.speaker.cleaner.core.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ExternalLinkRoute(
    val title: String,
    val link: String,
)
