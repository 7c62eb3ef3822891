/*
 * Runs the app's start as Android would and checks where the splash sends each kind of user, and
 * where the start deep link leads. launchFromLauncher resolves the package's launch intent, runs
 * the splash, takes the activity the splash started and builds the main activity from that very
 * intent, then returns its screen texts for the test to search. Any state the next start depends
 * on is written to SharedPreferences before launching.
 */
package water.eject.speaker.cleaner.start

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import water.eject.speaker.cleaner.features.splash.SplashActivity
import java.util.Locale

/** The start as Android does it: the package's launch intent, the splash, and the activity it starts. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Launches from the launcher and returns the texts of the screen the splash leads to. */
    private fun launchFromLauncher(expectedRoute: String?): List<String> {
        // Resolved from the manifest, as a launcher would resolve it; it must name the splash.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        Ui.settle()
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivityCompose::class.java.name, next.component!!.className)
        // getStringExtra gives null when the extra is absent, and a null expectedRoute matches
        // that.
        assertEquals(expectedRoute, next.getStringExtra("START_ROUTE"))
        // Built from the intent the splash produced, so the route extra reaches the main activity.
        val main = Robolectric.buildActivity(MainActivityCompose::class.java, next).setup().get()
        Ui.settle()
        return Ui.texts(main.window.decorView)
    }

    @Test
    fun firstLaunchShowsOnboarding() {
        val texts = launchFromLauncher("onboarding")
        // Upper-cased with Locale.ROOT, so the check does not depend on the device language's case
        // rules.
        val title = app.getString(R.string.onboarding_page_1_title).uppercase(Locale.ROOT)
        assertTrue(texts.toString(), title in texts)
    }

    @Test
    fun afterOnboardingAnUnpaidUserReachesTheStartPaywall() {
        // The onboarding flag lives in its own file, myPrefs, not the file named by
        // preference_file_key. commit writes it synchronously, before the splash reads it.
        app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("onboardingIsPresent", true).commit()
        val texts = launchFromLauncher("choose_premium")
        assertTrue(texts.toString(), app.getString(R.string.premium_choose_plan).uppercase(Locale.ROOT) in texts)
    }

    @Test
    fun startLinkOpensTheCleanerWhichStartsTheEject() {
        RawMedia.install(app)
        // A view intent for the start deep link, limited to this package. It must resolve to the
        // main activity, which is then built with its class set explicitly.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("clearwave://start")).setPackage(app.packageName)
        assertEquals(MainActivityCompose::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val main = Robolectric.buildActivity(MainActivityCompose::class.java, link.setClass(app, MainActivityCompose::class.java)).setup().get()
        Ui.settle()
        val texts = Ui.texts(main.window.decorView)
        // The link's default length is stored and its eject, the free one, has run or is running.
        val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // The link's default eject length of 30 is stored, and the free-eject count is 1.
        assertEquals(30, prefs.getInt("EJECT_DURATION_KEY", 0))
        assertEquals(1, prefs.getInt("EJECT_COUNT_KEY", 0))
        // Either the eject is still sending pulses or its summary is shown, depending on how far
        // it got while the looper settled.
        assertTrue(texts.toString(), listOf(R.string.cleaner_sending_pulses, R.string.summary_title).any { app.getString(it) in texts })
    }
}
