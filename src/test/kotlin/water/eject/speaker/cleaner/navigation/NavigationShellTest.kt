/*
 * Drives the app's navigation through the real activity and, for the callback tests, through the
 * real `AppNavGraph` placed in a NavHost the test owns. The activity tests cover four areas:
 * onboarding and the splash's choice of start route, the tab bar and its analytics, the
 * interstitial rhythm for unpaid users, and intents delivered to a running app. The graph tests
 * call `NavigatorAction`, `NavigatorFlagAction` and `ExternalLinkAction` directly and read the
 * controller's current destination and back stack. `graph` must run before `isAt` or `activity` is
 * used, because it creates both.
 */
package water.eject.speaker.cleaner.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.navigation.NavigatorAction
import app.navigation2.AppNavGraph
import app.navigation2.ExternalLinkAction
import app.navigation2.NavigatorFlagAction
import com.adapty.Adapty
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.RawMedia
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.core.navigation.DecibelCameraRoute
import water.eject.speaker.cleaner.core.navigation.ExternalLinkRoute
import water.eject.speaker.cleaner.core.navigation.ReminderRoute
import water.eject.speaker.cleaner.core.navigation.SecondPremiumRoute
import water.eject.speaker.cleaner.core.navigation.SupportRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectingRoute
import water.eject.speaker.cleaner.core.theme.WaterEjectTheme
import water.eject.speaker.cleaner.features.splash.SplashActivity
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement
import java.util.Locale
import kotlin.reflect.KClass

/** The navigation shell as MainContent joins it: onboarding, the tabs, the callbacks, intents and links. */
@RunWith(RobolectricTestRunner::class)
class NavigationShellTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RawMedia.install(app)
        FirebaseAnalytics.events.clear()
    }

    @After
    fun tearDown() = Adapty.setPaidForTest(false)

    /**
     * Builds and sets up the activity with the given intent retargeted at `MainActivityCompose`,
     * then settles long enough for the start screen to appear.
     */
    private fun main(intent: Intent = Intent()): MainActivityCompose =
        Robolectric.buildActivity(MainActivityCompose::class.java, intent.setClass(app, MainActivityCompose::class.java)).setup().get()
            .also { Ui.settle(60) }

    private fun texts(activity: Activity) = Ui.texts(activity.window.decorView)

    private fun string(id: Int) = app.getString(id)

    /** Whether the screen shows the string, in any case (the paywalls set theirs in capitals). */
    private fun shows(activity: Activity, id: Int) = texts(activity).any { it.equals(string(id), ignoreCase = true) }

    /** Taps a tab as a finger does (the tabs read raw pointer input), then lets the screens change. */
    private fun tap(activity: Activity, text: String) {
        Ui.touch(activity.window.decorView, text)
        Ui.settle(40)
    }

    /** The real graph in a navigator the test holds, inside the injected main activity. */
    private lateinit var activity: MainActivityCompose

    /**
     * Replaces the activity's content with a NavHost that starts at `WaterEjectRoute`. `navigator`
     * is only assigned during composition, so the settle before returning is what makes it
     * initialized.
     */
    private fun graph(isPremium: Boolean): NavHostController {
        activity = main()
        lateinit var navigator: NavHostController
        activity.setContent {
            WaterEjectTheme {
                navigator = rememberNavController()
                NavHost(navigator, WaterEjectRoute(), builder = AppNavGraph(activity, isPremium, navigator, activity.billingManager, null, {}))
            }
        }
        Ui.settle()
        return navigator
    }

    /**
     * Throws if the NavHost has no current destination yet.
     */
    private fun NavHostController.isAt(route: KClass<*>) = currentDestination!!.hasRoute(route)

    @Test
    fun onboardingRunsToItsEndAndTheNextLaunchSkipsIt() {
        val activity = main(Intent().putExtra("START_ROUTE", "onboarding"))
        // The button label is the string with a space and an arrow appended, and it must match
        // exactly.
        val next = string(R.string.onboarding_continue) + " \u2192"
        // Titles show in capitals; uppercasing with `Locale.ROOT` keeps the expected text
        // independent of the device locale.
        assertTrue(texts(activity).toString(), string(R.string.onboarding_page_1_title).uppercase(Locale.ROOT) in texts(activity))
        Ui.click(activity.window.decorView, next)
        Ui.settle(60)
        assertTrue(texts(activity).toString(), string(R.string.onboarding_page_2_titla).uppercase(Locale.ROOT) in texts(activity))
        Ui.click(activity.window.decorView, next)
        Ui.settle(60)
        assertTrue(texts(activity).toString(), string(R.string.onboarding_page_3_title_1).uppercase(Locale.ROOT) in texts(activity))
        Ui.click(activity.window.decorView, next)
        Ui.settle(60)
        // The last page hands on to the onboarding paywall of a user who has not paid.
        assertTrue(texts(activity).toString(), shows(activity, R.string.premium_choose_plan))
        // Each page logs its own number once, in order, as `screen_id`.
        val pages = FirebaseAnalytics.events.filter { it.first == "onboarding_screen_id" }.map { it.second!!.getString("screen_id") }
        assertEquals(listOf("1", "2", "3"), pages)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A second launch through the launcher intent goes through the splash, which now starts
        // the main activity at `choose_premium` instead of onboarding.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        Ui.settle()
        assertEquals("choose_premium", shadowOf(splash).nextStartedActivity.getStringExtra("START_ROUTE"))
    }

    @Test
    fun eachTabOpensItsScreenAndOnlyTabRoutesShowTheBar() {
        val activity = main()
        val tabs = listOf(R.string.menu_cleaner, R.string.menu_tone, R.string.menu_meter, R.string.menu_test).map(::string)
        assertTrue(texts(activity).containsAll(tabs))
        // Visits the tabs starting with Tone and ending back at the cleaner; after each tap the
        // bar must still list all four tabs.
        for ((tab, title) in listOf(R.string.menu_tone to R.string.tone_title, R.string.menu_meter to R.string.meter_title,
            R.string.menu_test to R.string.test_title, R.string.menu_cleaner to R.string.cleaner_title)) {
            tap(activity, string(tab))
            assertTrue(texts(activity).toString(), string(title) in texts(activity))
            assertTrue(texts(activity).containsAll(tabs))
        }
        // Only the first tap is logged, with the tab's name.
        val logged = FirebaseAnalytics.events.filter { it.first == "first_tab_opened" }.map { it.second!!.getString("first_tab_opened") }
        // The first tab tapped was Tone, so "Tone" is the only value logged, even after three more
        // taps.
        assertEquals(listOf("Tone"), logged)

        // The tone screen's settings icon opens support, which is no tab route.
        tap(activity, string(R.string.menu_tone))
        Ui.click(activity.window.decorView, string(R.string.home_screen_title), described = true)
        assertTrue(texts(activity).toString(), string(R.string.support_general) in texts(activity))
        // The tab label disappears because Support is not a tab route and hides the bar.
        assertFalse(string(R.string.menu_tone) in texts(activity))
    }

    @Test
    fun everyFifthActionOfAnUnpaidUserShowsAnInterstitialAndAPaidUserSeesNone() {
        val activity = main()
        val before = InterstitialAd.shownCount
        // The taps alternate between Tone and Test so that each one changes screen; five of them
        // add exactly one interstitial.
        repeat(5) { tap(activity, string(if (it % 2 == 0) R.string.menu_tone else R.string.menu_test)) }
        assertEquals(before + 1, InterstitialAd.shownCount)

        Adapty.setPaidForTest(true)
        Ui.settle()
        // Five more actions after the user becomes paid leave the interstitial count unchanged.
        repeat(5) { tap(activity, string(if (it % 2 == 0) R.string.menu_tone else R.string.menu_test)) }
        assertEquals(before + 1, InterstitialAd.shownCount)
    }

    @Test
    fun eachCallbackCodeReachesItsTarget() {
        val navigator = graph(isPremium = false)
        // Each code is sent in turn, and the current destination is checked after every step; the
        // destinations build up on the back stack.
        for ((code, target) in listOf(7 to ReminderRoute::class, 11 to WaterEjectingRoute::class, 12 to SupportRoute::class,
            14 to SupportRoute::class, 15 to DecibelCameraRoute::class, 19 to SupportRoute::class)) {
            NavigatorAction(navigator, code)()
            assertTrue("code $code", navigator.isAt(target))
        }
        // Back codes pop one entry.
        NavigatorAction(navigator, 6)()
        // The last entry was pushed by code 19 (Support), so popping one entry lands on the camera
        // entry that code 15 pushed.
        assertTrue(navigator.isAt(DecibelCameraRoute::class))
        // Leaving the start paywall replaces it with the cleaner.
        navigator.navigate(ChoosePremiumRoute(PaywallPlacement.ON_START))
        NavigatorAction(navigator, 23)()
        assertTrue(navigator.isAt(WaterEjectRoute::class))
        // `currentBackStack` is checked as a whole to show that the paywall entry was removed
        // rather than left below the cleaner.
        assertFalse(navigator.currentBackStack.value.any { it.destination.hasRoute(ChoosePremiumRoute::class) })
    }

    @Test
    fun thePremiumGateSendsOnlyAnUnpaidUserToAPaywall() {
        val navigator = graph(isPremium = false)
        // The third argument is the paid flag; kind 0 sends an unpaid user to the second paywall.
        NavigatorFlagAction(0, navigator, false)()
        assertTrue(navigator.isAt(SecondPremiumRoute::class))
        NavigatorFlagAction(2, navigator, false)()
        // Kind 2 opens the choose-plan paywall with the decibel-meter placement.
        assertEquals(PaywallPlacement.DB_METER, navigator.currentBackStackEntry!!.toRoute<ChoosePremiumRoute>().placement)
        NavigatorAction(navigator, 12)()
        // With the paid flag set, the navigator is still at Support after kinds 0 to 3.
        for (kind in 0..3) NavigatorFlagAction(kind, navigator, true)()
        assertTrue(navigator.isAt(SupportRoute::class))
    }

    @Test
    fun externalLinkShowsItsTitleOverThePageAndGoesBack() {
        val navigator = graph(isPremium = false)
        NavigatorAction(navigator, 12)()
        // The link is opened from Support so that going back from it has a known place to land.
        ExternalLinkAction(navigator, 0)("Privacy Policy", "https://example.com/privacy")
        Ui.settle()
        assertTrue(texts(activity).toString(), "Privacy Policy" in texts(activity))
        val page = Ui.views(activity.window.decorView).filterIsInstance<WebView>().single()
        assertEquals("https://example.com/privacy", shadowOf(page).lastLoadedUrl)
        // The back control is found by the page title used as its content description.
        Ui.click(activity.window.decorView, "Privacy Policy", described = true)
        assertTrue(navigator.isAt(SupportRoute::class))
        assertFalse(navigator.isAt(ExternalLinkRoute::class))
    }

    @Test
    fun aStartLinkToTheRunningAppHandsItsDurationToTheCleaner() {
        val controller = Robolectric.buildActivity(MainActivityCompose::class.java, Intent(app, MainActivityCompose::class.java)).setup()
        Ui.settle()
        // The link arrives through `newIntent` while the app is already running, not at launch.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("clearwave://start?duration=60")))
        Ui.settle()
        // The 60 from `duration=60` reaches the stored eject duration, and the pending duration
        // state stays null.
        assertNull(controller.get().durationState.value)
        assertEquals(60, controller.get().preferencesRepository.ejectDuration)
    }

    @Test
    fun theSpecialOfferRouteReachesTheRunningApp() {
        val controller = Robolectric.buildActivity(MainActivityCompose::class.java, Intent(app, MainActivityCompose::class.java)).setup()
        Ui.settle()
        // The route arrives as the `START_ROUTE` extra on a new intent to the running activity.
        controller.newIntent(Intent().putExtra("START_ROUTE", "special_offer"))
        Ui.settle()
        assertTrue(texts(controller.get()).toString(), shows(controller.get(), R.string.premium_special_offer))
    }
}
