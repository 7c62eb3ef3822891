/*
 * Builds the app's navigation graph as a function object over NavGraphBuilder, so an instance can
 * be passed wherever a (NavGraphBuilder) -> Unit builder is expected. Each call to invoke
 * registers one composable destination per route type, in a fixed order. Most destinations get a
 * content object built once per invoke from the constructor values (context, enabled flag,
 * navigator, billing wrapper, pending duration and its callback). That object is then called from
 * the destination's lambda with the AnimatedContentScope and the NavBackStackEntry. Only
 * onboarding, choose premium, water eject and special offer set their own transitions; the rest
 * keep the NavHost defaults.
 */
package app.navigation2

import android.content.Context
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.billing.BillingClientWrapper
import app.transitions.RouteTransition
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.core.navigation.DecibelCameraRoute
import water.eject.speaker.cleaner.core.navigation.ExternalLinkRoute
import water.eject.speaker.cleaner.core.navigation.InfoRoute
import water.eject.speaker.cleaner.core.navigation.OnboardingRoute
import water.eject.speaker.cleaner.core.navigation.ReminderRoute
import water.eject.speaker.cleaner.core.navigation.ScreenshotPreviewRoute
import water.eject.speaker.cleaner.core.navigation.SecondPremiumRoute
import water.eject.speaker.cleaner.core.navigation.SoundMeterRoute
import water.eject.speaker.cleaner.core.navigation.SoundTestCompletedRoute
import water.eject.speaker.cleaner.core.navigation.SpecialOfferRoute
import water.eject.speaker.cleaner.core.navigation.SupportRoute
import water.eject.speaker.cleaner.core.navigation.TestRoute
import water.eject.speaker.cleaner.core.navigation.ToneRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectingRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectionCompletedRoute

/**
 * The constructor values are only handed on to the content objects. duration may be null and
 * reaches WaterEjectContent unchanged, together with onDurationConsumed.
 */
class AppNavGraph(
    val context: Context,
    val enabled: Boolean,
    val navigator: NavHostController,
    val billing: BillingClientWrapper,
    val duration: Int?,
    val onDurationConsumed: () -> Unit,
) : (NavGraphBuilder) -> Unit {

    override operator fun invoke(builder: NavGraphBuilder) {
        // with(builder) makes the composable<T> extension calls below register on the builder
        // passed to invoke.
        with(builder) {
            // One enter object serves both enterTransition and popEnterTransition, and one exit
            // object serves both exit slots, so going forward and going back animate the same way.
            val onboardingEnter = RouteTransition<EnterTransition>(22)
            val onboardingExit = RouteTransition<ExitTransition>(17)
            // Content objects are built here, outside the composable lambdas, so every composition
            // of a destination reuses the instance captured for that graph build.
            val onboarding = OnboardingContent(context, enabled, navigator)
            // Inside the lambda, this is the AnimatedContentScope and it is the NavBackStackEntry,
            // which are passed straight to the content object.
            composable<OnboardingRoute>(
                enterTransition = onboardingEnter,
                exitTransition = onboardingExit,
                popEnterTransition = onboardingEnter,
                popExitTransition = onboardingExit,
            ) { onboarding(this, it) }

            val choosePremiumEnter = RouteTransition<EnterTransition>(18)
            val choosePremiumExit = RouteTransition<ExitTransition>(19)
            // Unlike onboarding, choose premium gives popExit its own transition, while popEnter
            // reuses the enter transition.
            val choosePremiumPopExit = RouteTransition<ExitTransition>(20)
            // Kind 2 selects the branch that reads the placement from the ChoosePremiumRoute
            // arguments of the back stack entry.
            val choosePremium = NavRouteContent(2, billing, navigator)
            composable<ChoosePremiumRoute>(
                enterTransition = choosePremiumEnter,
                exitTransition = choosePremiumExit,
                popEnterTransition = choosePremiumEnter,
                popExitTransition = choosePremiumPopExit,
            ) { choosePremium(this, it) }

            // Only enter and popEnter are set here, so leaving this destination uses the NavHost's
            // default exit transitions.
            val waterEjectEnter = RouteTransition<EnterTransition>(21)
            // Unlike the other content objects, this one takes the nullable pending duration and
            // its consumed callback.
            val waterEject = WaterEjectContent(duration, onDurationConsumed, navigator, enabled)
            composable<WaterEjectRoute>(
                enterTransition = waterEjectEnter,
                popEnterTransition = waterEjectEnter,
            ) { waterEject(this, it) }

            val tone = RouteContentFactory(navigator, 5)
            composable<ToneRoute> { tone(this, it) }

            // Sound meter, test and support share one class with different indexes, and all three
            // also receive the enabled flag.
            val soundMeter = RouteContentBuilder(0, navigator, enabled)
            composable<SoundMeterRoute> { soundMeter(this, it) }

            val test = RouteContentBuilder(1, navigator, enabled)
            composable<TestRoute> { test(this, it) }

            val support = RouteContentBuilder(2, navigator, enabled)
            composable<SupportRoute> { support(this, it) }

            val externalLink = RouteContentFactory(navigator, 6)
            composable<ExternalLinkRoute> { externalLink(this, it) }

            val reminder = RouteContentFactory(navigator, 0)
            composable<ReminderRoute> { reminder(this, it) }

            // The kind selects the paywall variant: 0 is the settings paywall and 1 is the
            // special offer.
            val secondPremium = NavRouteContent(0, billing, navigator)
            composable<SecondPremiumRoute> { secondPremium(this, it) }

            val specialOfferEnter = RouteTransition<EnterTransition>(15)
            val specialOfferExit = RouteTransition<ExitTransition>(16)
            // Kind 1 renders the special offer paywall and is the only paywall destination here
            // with its own transitions in both directions.
            val specialOffer = NavRouteContent(1, billing, navigator)
            composable<SpecialOfferRoute>(
                enterTransition = specialOfferEnter,
                exitTransition = specialOfferExit,
                popEnterTransition = specialOfferEnter,
                popExitTransition = specialOfferExit,
            ) { specialOffer(this, it) }

            // Info and sound test completed take a shared content lambda from StaticRouteContents,
            // because they need none of this graph's constructor values.
            composable<InfoRoute>(content = StaticRouteContents.info)

            val waterEjecting = RouteContentFactory(navigator, 1)
            composable<WaterEjectingRoute> { waterEjecting(this, it) }

            val waterEjectionCompleted = RouteContentFactory(navigator, 2)
            composable<WaterEjectionCompletedRoute> { waterEjectionCompleted(this, it) }

            composable<SoundTestCompletedRoute>(content = StaticRouteContents.soundTestCompleted)

            val decibelCamera = RouteContentFactory(navigator, 3)
            composable<DecibelCameraRoute> { decibelCamera(this, it) }

            val screenshotPreview = RouteContentFactory(navigator, 4)
            composable<ScreenshotPreviewRoute> { screenshotPreview(this, it) }
        }
    }
}
