package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import c9.e0_2
import c9.l_2
import c9.n
import j1.o
import water.eject.speaker.cleaner.core.navigation.SoundMeterRoute
import water.eject.speaker.cleaner.features.support.SupportRoute
import water.eject.speaker.cleaner.features.test.TestRoute
import yn.m_2

/**
 * Composable content for one destination: mode 0 is the sound meter, 1 is the test screen and any
 * other mode is support.
 */
internal class RouteContentBuilder(
    private val mode: Int,
    private val navigator: e0_2,
    private val isPremiumUser: Boolean
) : m_2 {

    @Composable
    override fun invoke(
        scope: o,
        backStackEntry: l_2
    ) {
        // Callbacks are remembered so recomposition reuses them. Lambdas that capture
        // isPremiumUser must keep it as a key, or they keep a stale flag.
        when (mode) {
            0 -> {
                // The last argument is passed as null.
                SoundMeterRoute(
                    remember(navigator) { n(navigator, 14) },
                    remember(navigator) { n(navigator, 15) },
                    remember(isPremiumUser, navigator) { RouteBuilderLambda(2, navigator, isPremiumUser) },
                    null
                )
            }

            1 -> {
                TestRoute(
                    remember(navigator) { n(navigator, 19) },
                    remember(isPremiumUser, navigator) { RouteBuilderLambda(3, navigator, isPremiumUser) }
                )
            }

            else -> {
                SupportRoute(
                    remember(navigator) { n(navigator, 6) },
                    remember(navigator) { ExternalLinkAction(navigator, 0) },
                    remember(navigator) { n(navigator, 7) },
                    remember(isPremiumUser, navigator) { RouteBuilderLambda(0, navigator, isPremiumUser) }
                )
            }
        }
    }
}
