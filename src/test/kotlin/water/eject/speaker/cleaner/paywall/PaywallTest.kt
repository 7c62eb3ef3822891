/*
 * Checks the paywalls and the ad-consent flow against the billing and consent services the app
 * reaches through Adapty and UserMessagingPlatform. Purchase tests open a paywall from a start
 * route, the settings screen or a link. They press the buttons and read the last purchase request
 * as a (placement id, product id) pair, then check that the stored paid flag stays false. Consent
 * tests reset the consent information, count the forms shown and check where the flow ends. Each
 * test starts with no purchase requests and ends with the user unpaid.
 */
package water.eject.speaker.cleaner.paywall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.billing.ConfigEntry
import app.billing.ConfigResult
import com.adapty.Adapty
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import paywall.PlanSelection
import paywall.priceOf
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.core.di.ComposableEntryPoint
import water.eject.speaker.cleaner.features.splash.SplashActivity
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * Product ids of the weekly and yearly plans, compared against the product id of each purchase
 * request.
 */
private const val WEEK = "water_eject_one_week_subscription"
private const val YEAR = "water_eject_one_year_subscription"

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the consent information again after a reset.
     */
    private val consent get() = UserMessagingPlatform.getConsentInformation(app)

    @Before
    fun clear() = Adapty.purchaseRequests.clear()

    @After
    fun unpaid() = Adapty.setPaidForTest(false)

    /**
     * The purchase repository the app itself uses, reached through the Hilt entry point.
     */
    private fun repository() = EntryPointAccessors.fromApplication(app, ComposableEntryPoint::class.java).repository()

    private fun launch(intent: Intent = Intent()): Activity =
        Robolectric.buildActivity(MainActivityCompose::class.java, intent.setClass(app, MainActivityCompose::class.java))
            .setup().get().also { Ui.settle() }

    private fun startPaywall() = launch(Intent().putExtra("START_ROUTE", "choose_premium"))

    private fun texts(activity: Activity) = Ui.texts(activity.window.decorView)

    private fun click(activity: Activity, text: String) = Ui.click(activity.window.decorView, text)

    private fun clickIcon(activity: Activity, description: String) = Ui.click(activity.window.decorView, description, described = true)

    /**
     * Fails if no purchase was requested.
     */
    private fun lastPurchase() = Adapty.purchaseRequests.last().let { it.placementId to it.vendorProductId }

    @Test
    fun startPaywallBuysTheChosenPlanAndTheUserStaysUnpaid() {
        val main = startPaywall()
        // The yearly price from the paywall configuration is shown.
        assertTrue(texts(main).toString(), "$10.00" in texts(main))
        // Weekly with the trial is preselected.
        click(main, app.getString(R.string.premium_try_for_free) + " →")
        // Pressing the try-free button sends a request for the weekly plan with the start
        // placement.
        assertEquals(PaywallPlacement.ON_START.id to WEEK, lastPurchase())
        // The purchase does not complete, so the paywall shows the try-again toast and the user
        // stays unpaid.
        assertEquals(app.getString(R.string.toast_try_again), ShadowToast.getTextOfLatestToast())
        click(main, app.getString(R.string.premium_yearly))
        click(main, app.getString(R.string.premium_subscribe))
        assertEquals(PaywallPlacement.ON_START.id to YEAR, lastPurchase())
        assertFalse(repository().isPurchased())
    }

    @Test
    fun closingTheStartPaywallAsksForConsentOnTheFirstCloseOnly() {
        consent.reset()
        val formsBefore = UserMessagingPlatform.formsShown
        var main = startPaywall()
        clickIcon(main, app.getString(R.string.close))
        // The first close shows exactly one consent form, then lands on the cleaner.
        assertEquals(formsBefore + 1, UserMessagingPlatform.formsShown)
        assertTrue(texts(main).toString(), app.getString(R.string.cleaner_title) in texts(main))

        consent.reset()
        main = startPaywall()
        clickIcon(main, app.getString(R.string.close))
        // The consent information was reset again, but no second form appears, so the app
        // remembers the first close apart from the consent state.
        assertEquals(formsBefore + 1, UserMessagingPlatform.formsShown)
        assertTrue(texts(main).toString(), app.getString(R.string.cleaner_title) in texts(main))
    }

    @Test
    fun settingsPaywallBuysYearlyFromTheSettingsPlacementAndClosesBack() {
        val main = launch()
        clickIcon(main, app.getString(R.string.home_screen_title))
        click(main, app.getString(R.string.support_premium))
        assertTrue(texts(main).toString(), "$10.00" in texts(main))
        click(main, app.getString(R.string.premium_subscribe))
        // The same paywall buys under the settings placement when it is reached from Support.
        assertEquals(PaywallPlacement.SETTINGS.id to YEAR, lastPurchase())
        assertFalse(repository().isPurchased())
        clickIcon(main, app.getString(R.string.close))
        // Closing returns to Support rather than to the cleaner.
        assertTrue(texts(main).toString(), app.getString(R.string.support_rate_us) in texts(main))
    }

    @Test
    fun specialOfferLinkOpensTheOfferForAnUnpaidUserOnly() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("clearwave://special_offer"))
        val title = app.getString(R.string.premium_special_offer).uppercase()
        var main = launch(link)
        assertTrue(texts(main).toString(), title in texts(main))
        click(main, app.getString(R.string.premium_subscribe))
        // An offer opened by a link buys under the quick-action placement.
        assertEquals(PaywallPlacement.QUICK_ACTION.id to YEAR, lastPurchase())
        assertFalse(repository().isPurchased())
        clickIcon(main, app.getString(R.string.close))
        assertTrue(texts(main).toString(), app.getString(R.string.cleaner_title) in texts(main))

        Adapty.setPaidForTest(true)
        main = launch(Intent(Intent.ACTION_VIEW, Uri.parse("clearwave://special_offer")))
        // For a paid user the same link skips the offer and shows the cleaner.
        assertFalse(texts(main).toString(), title in texts(main))
        assertTrue(texts(main).toString(), app.getString(R.string.cleaner_title) in texts(main))
    }

    @Test
    fun thePaidFlagFollowsTheBillingServiceOnly() {
        // A stored flag that the service does not back is cleared when the app resumes.
        repository().setPurchased(true)
        launch()
        // Resuming checks the billing service, which does not back the stored flag, so the flag is
        // cleared.
        assertFalse(repository().isPurchased())
        Adapty.setPaidForTest(true)
        // Once the service reports the user as paid, the repository agrees without another launch.
        assertTrue(repository().isPurchased())
    }

    @Test
    fun aMissingPriceEntryGivesAnEmptyPrice() {
        val onlyYear = ConfigResult(PaywallPlacement.SETTINGS, mapOf(YEAR to ConfigEntry("$10.00")))
        // With no entry for the weekly product, the price comes back as an empty string instead of
        // failing.
        assertEquals("", onlyYear.priceOf(PlanSelection.Weekly))
        assertEquals("$10.00", onlyYear.priceOf(PlanSelection.Yearly))
        // A null result gives the same empty price.
        assertEquals("", (null as ConfigResult?).priceOf(PlanSelection.Yearly))
    }

    @Test
    fun withoutANetworkTheConsentFlowStillEnds() {
        consent.reset()
        UserMessagingPlatform.offline = true
        // `finally` restores the online state even if an assertion fails, so later tests are not
        // left offline.
        try {
            val main = startPaywall()
            clickIcon(main, app.getString(R.string.close))
            assertTrue(texts(main).toString(), app.getString(R.string.cleaner_title) in texts(main))
            var completed = false
            // With no network the consent manager still calls back, so the waiting flow can go on.
            EntryPointAccessors.fromApplication(app, ComposableEntryPoint::class.java).googleMobileAdsConsentManager()
                .initButNotShowForm(main) { completed = true }
            assertTrue(completed)
        } finally {
            UserMessagingPlatform.offline = false
        }
    }

    @Test
    fun splashRunsTheConsentFlowToTheEnd() {
        consent.reset()
        val formsBefore = UserMessagingPlatform.formsShown
        // Setting up the splash alone runs the consent flow: one form is shown and ads may be
        // requested afterwards.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        Ui.settle()
        assertEquals(formsBefore + 1, UserMessagingPlatform.formsShown)
        assertTrue(consent.canRequestAds())
    }
}
