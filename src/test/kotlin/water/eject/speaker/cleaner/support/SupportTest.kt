/*
 * Tests the settings screen that opens from the home tab: rating, sharing, contacting support, the
 * legal pages, data consent, the premium row and closing. openSettings is a top-level function, so
 * other test classes reach settings the same way; it returns the main activity with settings open.
 * Results are read from Robolectric shadows (the next started activity, the latest dialog and
 * toast, the clipboard) and from the test hooks the purchase and consent classes expose.
 */
package water.eject.speaker.cleaner.support

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.adapty.Adapty
import com.google.android.ump.UserMessagingPlatform
import np.NPFog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose

/**
 * Read again on each use.
 */
private val app get() = RuntimeEnvironment.getApplication()

/** Starts the app at its home tab and opens the settings with the top bar's settings icon. */
fun openSettings(): Activity {
    val main = Robolectric.buildActivity(MainActivityCompose::class.java, Intent(app, MainActivityCompose::class.java)).setup().get()
    Ui.settle()
    // The settings icon is matched by its content description, which is the home title text.
    Ui.click(main.window.decorView, app.getString(R.string.home_screen_title), described = true)
    // The rate-us row is taken as proof that the click opened settings.
    assertTrue(Ui.texts(main.window.decorView).toString(), app.getString(R.string.support_rate_us) in Ui.texts(main.window.decorView))
    return main
}

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @After
    fun unpaid() = Adapty.setPaidForTest(false)

    private fun texts(activity: Activity) = Ui.texts(activity.window.decorView)

    private fun click(activity: Activity, text: Int) = Ui.click(activity.window.decorView, app.getString(text))

    /** Picks [stars] in the open rate dialog (its star items are its first five clickable nodes). */
    private fun rate(stars: Int) {
        val dialogRoot = ShadowDialog.getLatestDialog().window!!.decorView
        // Only clickable nodes count, and stars maps to index stars - 1, so rate(4) uses the
        // fourth. The action is invoked directly, not through a touch.
        Ui.nodes(dialogRoot).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[stars - 1]
            .config[SemanticsActions.OnClick].action!!.invoke()
        Ui.settle()
    }

    @Test
    fun rateUsWithFourStarsOpensTheStorePage() {
        val main = openSettings()
        click(main, R.string.support_rate_us)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        rate(4)
        // Four stars close the dialog and open the store page for this package.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)
    }

    @Test
    fun rateUsWithThreeStarsOnlyClosesTheDialog() {
        val main = openSettings()
        click(main, R.string.support_rate_us)
        rate(3)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Three stars start nothing, and settings stay on screen.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(app.getString(R.string.support_rate_us) in texts(main))
    }

    @Test
    fun shareSendsTheStoreLinkWithoutAChooser() {
        val main = openSettings()
        click(main, R.string.support_share)
        val share = shadowOf(app).nextStartedActivity
        // The started intent is the send itself, not a chooser wrapping it.
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=${app.packageName}"))
    }

    @Test
    fun contactSupportCopiesTheAddressAndSaysSo() {
        val main = openSettings()
        click(main, R.string.support_contact)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first clip item holds the support address, and a toast confirms the copy.
        assertEquals("support@publisher.example", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(NPFog.d(2116148513)), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun legalRowsOpenTheirPagesInTheApp() {
        for (title in listOf(R.string.web_privacy_title, R.string.web_terms_title)) {
            // A fresh activity for each title, since opening a page leaves settings.
            val main = openSettings()
            click(main, title)
            Ui.settle(100)
            val texts = texts(main)
            // The page's title is shown and the settings rows are gone, so the page opened in the
            // app's own screen.
            assertTrue(texts.toString(), app.getString(title) in texts)
            assertFalse(texts.toString(), app.getString(R.string.support_rate_us) in texts)
        }
    }

    @Test
    fun manageDataShowsTheConsentForm() {
        // Counted first, so the check holds whatever earlier tests showed.
        val shown = UserMessagingPlatform.formsShown
        val main = openSettings()
        click(main, R.string.support_manage_data)
        assertEquals(shown + 1, UserMessagingPlatform.formsShown)
    }

    @Test
    fun aPaidUserHasNoPremiumRow() {
        Adapty.setPaidForTest(true)
        val texts = texts(openSettings())
        assertFalse(texts.toString(), app.getString(R.string.support_premium) in texts)
    }

    @Test
    fun closeReturnsToTheTab() {
        val main = openSettings()
        // The close control is found by the settings description; closing returns to the tab that
        // shows the cleaner title.
        Ui.click(main.window.decorView, app.getString(R.string.settings), described = true)
        Ui.settle(100)
        val texts = texts(main)
        assertFalse(texts.toString(), app.getString(R.string.support_rate_us) in texts)
        assertTrue(texts.toString(), app.getString(R.string.cleaner_title) in texts)
    }
}
