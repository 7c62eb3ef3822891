/*
 * When invoked as a two-string callback, pushes an ExternalLinkRoute that carries the given title
 * and link onto the navigator's back stack.
 */
package app.navigation2

import androidx.navigation.NavHostController
import water.eject.speaker.cleaner.core.navigation.ExternalLinkRoute

class ExternalLinkAction(val navigator: NavHostController, val kind: Int) :
    (String, String) -> Unit {
    override operator fun invoke(title: String, link: String) {
        navigator.navigate(
            ExternalLinkRoute(title, link),
        )
    }
}
