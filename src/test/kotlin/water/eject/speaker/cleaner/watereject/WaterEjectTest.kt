/*
 * Drives the water-eject screens of MainActivityCompose under Robolectric and checks several
 * behaviours: the stored length, sound and vibration, the paywall allowance, stopping, the
 * completed screen and the rate dialog. The last four tests then check the view models' rules
 * directly. Every MediaPlayer any code creates is recorded in players through the
 * ShadowMediaPlayer create listener set in setUp, so tests read the newest clip with
 * players.last(). Every activity built by main is recorded in opened, so tearDown can take down
 * the ones still alive and reset the paid flag. Simulated time moves only through wait, which
 * idles the main looper, so progress and stages are checked at exact positions.
 */
package water.eject.speaker.cleaner.watereject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.VibratorManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.adapty.Adapty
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.RawMedia
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.data.repository.DefaultWaterEjectRepository
import water.eject.speaker.cleaner.features.watereject.WaterEjectViewModel
import water.eject.speaker.cleaner.features.watereject.WaterEjectingViewModel
import water.eject.speaker.cleaner.features.watereject.WaterEjectionCompletedViewModel
import water.eject.speaker.cleaner.features.watereject.model.EjectType
import water.eject.speaker.cleaner.utils.DefaultAudioPlayer
import java.time.Duration

/** The cleaner: choosing a length, ejecting with sound and vibration, stopping, the completed screen. */
@RunWith(RobolectricTestRunner::class)
class WaterEjectTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file the rule tests build DefaultWaterEjectRepository on; tests also seed and read its
     * keys directly.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    /**
     * Kept in creation order, so players.last() is the newest player and index size - 2 is the one
     * before it.
     */
    private val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()
    /**
     * Every controller main builds, so tearDown can reach activities a test left running.
     */
    private val opened = mutableListOf<ActivityController<MainActivityCompose>>()

    @Before
    fun setUp() {
        RawMedia.install(app)
        // The events list lives on the FirebaseAnalytics object rather than on the test instance,
        // so it is cleared here; otherwise counts such as premium_screen_trigger would include
        // earlier tests' events.
        FirebaseAnalytics.events.clear()
        // Records each player as it is created, so tests inspect the app's playback without
        // needing a handle from the app.
        ShadowMediaPlayer.setCreateListener { player, shadow -> players += player to shadow }
    }

    @After
    fun tearDown() {
        // The paid flag lives on the Adapty object and outlives a test, so it goes back to unpaid;
        // the unpaid tests count on starting that way.
        Adapty.setPaidForTest(false)
        // Only activities not yet destroyed are taken through pause, stop and destroy.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /**
     * The caller's intent keeps its action and extras but is retargeted at MainActivityCompose.
     * setup takes the activity to resumed, and the controller is recorded before Ui.settle runs.
     */
    private fun main(intent: Intent = Intent()): ActivityController<MainActivityCompose> =
        Robolectric.buildActivity(MainActivityCompose::class.java, intent.setClass(app, MainActivityCompose::class.java)).setup()
            .also { opened += it; Ui.settle() }

    /**
     * Idles the main looper by the given span, running whatever falls due; wait(0.5) idles 500 ms,
     * and parts of a millisecond are dropped by toLong.
     */
    private fun wait(seconds: Double) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /**
     * True when this node or one of its direct children has a non-empty Text list (text = true) or
     * ContentDescription list (text = false); deeper descendants are not checked.
     */
    private fun SemanticsNode.has(text: Boolean) = (children + this).any { c ->
        (if (text) c.config.getOrNull(SemanticsProperties.Text) else c.config.getOrNull(SemanticsProperties.ContentDescription)).orEmpty().isNotEmpty()
    }

    /**
     * Fails if the node has no OnClick entry or that entry's action is null; otherwise it clicks,
     * then settles before the caller reads nodes again.
     */
    private fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke(); Ui.settle() }

    /** The length radio buttons, 15, 30 and 60 s from the top. */
    private fun radios(activity: Activity) = Ui.nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsProperties.Selected) != null }

    /** The big cleaner image: the one clickable without text, description or selection. */
    private fun tapEject(activity: Activity) = Ui.nodes(activity.window.decorView).single {
        // single throws unless exactly one node matches, so a second unlabeled, unselectable
        // clickable on screen would break every test that taps eject.
        it.config.getOrNull(SemanticsActions.OnClick) != null && !it.has(true) && !it.has(false) &&
            it.config.getOrNull(SemanticsProperties.Selected) == null
    }.click()

    private fun clickIcon(activity: Activity, description: String) = Ui.click(activity.window.decorView, description, described = true)

    private fun texts(activity: Activity) = Ui.texts(activity.window.decorView)

    private fun string(id: Int) = app.getString(id)

    private fun vibrator() = (app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator

    /**
     * Whole seconds, truncated: a duration of 15000 ms gives 15, and so does 15999 ms.
     */
    private fun clip(player: MediaPlayer) = player.duration / 1000

    @Test
    fun theChosenLengthIsStoredAndShownOnTheNextStart() {
        val first = main().get()
        // On a first start the middle radio, 30 s, is the one selected.
        assertTrue(radios(first)[1].config[SemanticsProperties.Selected])
        radios(first)[2].click()
        // The choice is written to EJECT_DURATION_KEY as soon as it is clicked; the 0 default
        // would show if nothing had been stored.
        assertEquals(60, prefs.getInt("EJECT_DURATION_KEY", 0))
        assertTrue(radios(first)[2].config[SemanticsProperties.Selected])
        // A second activity reads the stored 60 back, so only the last radio is selected.
        val next = main().get()
        assertEquals(listOf(false, false, true), radios(next).map { it.config[SemanticsProperties.Selected] })
    }

    @Test
    fun ejectPlaysTheClipAtFullVolumeWithProgressAndVibration() {
        val activity = main().get()
        // 15 s is chosen so that the progress after 6 s can be worked out: 6 of 15 s is 40 %.
        radios(activity)[0].click()
        tapEject(activity)
        val (player, _) = players.last()
        assertEquals(15, clip(player))
        assertTrue(player.isPlaying)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Ejecting must raise the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(shadowOf(vibrator()).isVibrating)
        assertTrue(string(R.string.cleaner_sending_pulses) in texts(activity))
        wait(6.0)
        Ui.settle()
        val percent = texts(activity).single { it.endsWith("%") }.removeSuffix("%").toInt()
        // The 38..46 window around the exact 40 % allows for looper ticks and settling.
        assertTrue("$percent", percent in 38..46)
    }

    @Test
    fun anUnpaidUserGetsOneEjectThenThePaywallAndAPaidUserAlwaysEjects() {
        val activity = main().get()
        tapEject(activity)
        assertTrue(string(R.string.cleaner_sending_pulses) in texts(activity))
        Ui.click(activity.window.decorView, string(R.string.cleaner_stop))
        // The second tap of an unpaid user opens the paywall instead of ejecting: there is no
        // pulses text, the plan title is shown in upper case, and exactly one
        // premium_screen_trigger event is logged.
        tapEject(activity)
        assertFalse(string(R.string.cleaner_sending_pulses) in texts(activity))
        assertTrue(string(R.string.premium_choose_plan).uppercase() in texts(activity))
        assertEquals(1, FirebaseAnalytics.events.count { it.first == "premium_screen_trigger" })
        // Both taps of the unpaid user leave the count at 2.
        assertEquals(2, prefs.getInt("EJECT_COUNT_KEY", 0))

        // The profile turns paid before a new activity is built; that activity ejects twice in a
        // row without a paywall.
        Adapty.setPaidForTest(true)
        val paid = main().get()
        repeat(2) {
            tapEject(paid)
            assertTrue(string(R.string.cleaner_sending_pulses) in texts(paid))
            Ui.click(paid.window.decorView, string(R.string.cleaner_stop))
        }
        // The count is still 2 after the paid ejects.
        assertEquals(2, prefs.getInt("EJECT_COUNT_KEY", 0))
    }

    @Test
    fun stopAndTheBackgroundEndTheSound() {
        Adapty.setPaidForTest(true)
        val controller = main()
        val activity = controller.get()
        tapEject(activity)
        Ui.click(activity.window.decorView, string(R.string.cleaner_stop))
        // Stop ends playback and vibration and brings back the idle cleaner title.
        assertFalse(players.last().first.isPlaying)
        assertFalse(shadowOf(vibrator()).isVibrating)
        assertTrue(string(R.string.cleaner_title) in texts(activity))

        tapEject(activity)
        assertTrue(players.last().first.isPlaying)
        // The second tap created a new player, and the earlier one reached END, the state
        // ShadowMediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, players[players.size - 2].second.state)
        // Moving to the background stops sound and vibration; after coming back, the idle screen
        // shows rather than the ejecting one.
        controller.pause().stop()
        assertFalse(players.last().first.isPlaying)
        assertFalse(shadowOf(vibrator()).isVibrating)
        controller.start().resume()
        Ui.settle()
        assertTrue(string(R.string.cleaner_title) in texts(activity))
        assertFalse(string(R.string.cleaner_sending_pulses) in texts(activity))
    }

    @Test
    fun theEndOpensTheCompletedScreenWhoseButtonsGoWhereTheCodeSays() {
        // A stored count of 3 keeps the rate dialog away from the completed screen (the last test
        // shows that three answers stop it).
        prefs.edit().putInt("RATE_US_SHOWN_COUNT_KEY", 3).commit()
        Adapty.setPaidForTest(true)
        val activity = main().get()
        radios(activity)[0].click()
        // Runs a 15 s eject past its end: 16 s of looper time, then a longer Ui.settle(40) for the
        // move to the completed screen.
        fun ejectToTheEnd() {
            tapEject(activity)
            wait(16.0)
            Ui.settle(40)
        }
        ejectToTheEnd()
        val shown = texts(activity)
        assertTrue(shown.toString(), string(R.string.summary_title) in shown)
        for (row in listOf(R.string.summary_top_speaker, R.string.summary_bottom_speaker, R.string.summary_sound_system)) {
            assertTrue(string(row) in shown)
        }
        // Each of the three speaker rows carries the done label.
        assertEquals(3, shown.count { it == string(R.string.cleaner_done) })
        assertFalse(shadowOf(vibrator()).isVibrating)

        // The icon described by the home title leads to a screen showing the rate-us entry; back
        // returns to the completed screen.
        clickIcon(activity, string(R.string.home_screen_title))
        assertTrue(string(R.string.support_rate_us) in texts(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        Ui.settle()
        Ui.click(activity.window.decorView, string(R.string.summary_continue))
        assertTrue(string(R.string.cleaner_title) in texts(activity))
        // The player count before the second eject, so the sound check's own player can be told
        // apart.
        val before = players.size

        ejectToTheEnd()
        Ui.click(activity.window.decorView, string(R.string.summary_check_sound))
        val sheet = players.last()
        // Two new players: one for the eject and one for the sound check, so players.last() is the
        // check's. The size is asserted first because MediaPlayer.create on the next line also
        // lands in players.
        assertEquals(before + 2, players.size)
        assertEquals(clip(MediaPlayer.create(app, R.raw.test_sound)), clip(sheet.first))
        // The check's clip plays on a loop over the cleaner screen, whose title stays visible.
        assertTrue(sheet.first.isPlaying && sheet.first.isLooping)
        assertTrue(string(R.string.cleaner_title) in texts(activity))
    }

    @Test
    fun theRateDialogCountsTheChoiceAndSendsAGoodRatingToTheStore() {
        // No rate data is stored, so the dialog appears when this first 15 s eject ends.
        val activity = main().get()
        radios(activity)[0].click()
        tapEject(activity)
        wait(16.0)
        Ui.settle(40)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's five clickables are the stars in order, so index 4 gives a 5 rating.
        val stars = Ui.nodes(dialog.window!!.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals(5, stars.size)
        stars[4].click()
        assertFalse(dialog.isShowing)
        // Answering bumps the shown count to 1 and stamps a date.
        assertEquals(1, prefs.getInt("RATE_US_SHOWN_COUNT_KEY", 0))
        assertTrue(prefs.getLong("LAST_RATE_US_SHOWN_DATE_KEY", 0) > 0)
        // A 5 rating starts a view intent for the app's store page, built from the package name.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)
    }

    @Test
    fun aDurationFromTheIntentOrLinkSelectsStoresAndStartsTheEject() {
        // The start-cleaning action with a duration extra of 60 stores 60 and starts a 60 s clip,
        // with no tap.
        val activity = main(Intent("water.eject.speaker.cleaner.ACTION_START_CLEANING").putExtra("duration", 60)).get()
        // The intent's duration is no longer held in durationState once it has been applied.
        assertNull(activity.durationState.value)
        assertEquals(60, prefs.getInt("EJECT_DURATION_KEY", 0))
        assertEquals(60, clip(players.last().first))
        assertTrue(string(R.string.cleaner_sending_pulses) in texts(activity))

        // The allowance still applies.
        val again = main(Intent(Intent.ACTION_VIEW, Uri.parse("clearwave://start?duration=15"))).get()
        // The link's 15 is stored even though the paywall then blocks the eject, because the first
        // activity used the one unpaid eject.
        assertEquals(15, prefs.getInt("EJECT_DURATION_KEY", 0))
        assertTrue(string(R.string.premium_choose_plan).uppercase() in texts(again))
    }

    // The rules the jobs rest on.

    @Test
    fun aStoredLengthOtherThan15Or60ShowsAs30() {
        val repository = DefaultWaterEjectRepository(prefs, false)
        // 45 is not one of the listed lengths and selects the 30 s type.
        for ((stored, type) in listOf(15 to EjectType.SECONDS_15, 60 to EjectType.SECONDS_60, 45 to EjectType.SECONDS_30)) {
            repository.ejectDuration = stored
            assertEquals(type, WaterEjectViewModel(app, repository).uiState.value.selectedEjectType)
        }
    }

    @Test
    fun eachLengthPlaysItsClipAndAnUnknownOneThe15SecondClip() {
        val repository = DefaultWaterEjectRepository(prefs, false)
        // An unknown 45 plays the 15 s clip, while the selection test above shows it as 30.
        for ((length, seconds) in listOf(30 to 30, 60 to 60, 45 to 15)) {
            repository.ejectDuration = length
            WaterEjectingViewModel(DefaultAudioPlayer(app), repository).startEjecting()
            assertEquals(seconds, clip(players.last().first))
        }
    }

    @Test
    fun theStageFollowsThePositionByTheLengthsThresholdsAndThePercentThePlayedShare() {
        val repository = DefaultWaterEjectRepository(prefs, false)
        // Starts a fresh eject at the given length and lets it begin with wait(0.0). It then seeks
        // the newest player and idles 0.5 s so the view model catches up, and returns the image
        // index and the percent. The position read is therefore up to 0.5 s past the seek.
        fun stageAt(length: Int, seconds: Double): Pair<Int, Int> {
            repository.ejectDuration = length
            val viewModel = WaterEjectingViewModel(DefaultAudioPlayer(app), repository)
            viewModel.startEjecting()
            wait(0.0)
            players.last().first.seekTo((seconds * 1000).toInt())
            wait(0.5)
            return viewModel.currentImageIndex.value to viewModel.ejectingPercent.value
        }
        // For a 15 s length, stage 1 begins between 3 s and 4 s, and stage 4 is reached by 13 s.
        assertEquals(0, stageAt(15, 3.0).first)
        assertEquals(1, stageAt(15, 4.0).first)
        assertEquals(4, stageAt(15, 13.0).first)
        assertEquals(3, stageAt(30, 22.0).first)
        // 39.5 s of 60 is 65.8 % and 40 s is 66.7 %; the asserted 66 lies between them, at stage
        // 2.
        assertEquals(2 to 66, stageAt(60, 39.5))
        // The 30 only fits if the 0.5 s idle counts: 8.5 s of 30 is 28.3 %, while 9 s of 30 is
        // exactly 30 %.
        assertEquals(30, stageAt(30, 8.5).second)
        // The 45 length plays the 15 s clip yet is still at stage 0 at 14 s, unlike a 15 s length,
        // which reaches stage 4 by 13 s.
        assertEquals(0, stageAt(45, 14.0).first)
        // A player that has never played reports 0 %.
        assertEquals(0, DefaultAudioPlayer(app).getCurrentProgressInPercents())
    }

    @Test
    fun theRateDialogShowsUntilAnsweredThreeTimesAtMostDailyAndALowRatingStaysInTheApp() {
        val repository = DefaultWaterEjectRepository(prefs, false)
        val viewModel = WaterEjectionCompletedViewModel(repository)
        // With fresh preferences the dialog is due.
        assertTrue(viewModel.showRateUsDialog.value)
        // A 3-star answer closes the dialog and starts no activity, unlike the 5-star answer in
        // the dialog test.
        viewModel.onRateUsResult(app, 3)
        assertFalse(viewModel.showRateUsDialog.value)
        assertNull(shadowOf(app).nextStartedActivity)
        // A new view model straight after an answer does not offer the dialog again.
        assertFalse(WaterEjectionCompletedViewModel(repository).showRateUsDialog.value)
        // Resetting the date to 0 with two answers stored makes the dialog due again; three
        // answers stop it even with that old date.
        prefs.edit().putLong("LAST_RATE_US_SHOWN_DATE_KEY", 0).putInt("RATE_US_SHOWN_COUNT_KEY", 2).commit()
        assertTrue(WaterEjectionCompletedViewModel(repository).showRateUsDialog.value)
        prefs.edit().putInt("RATE_US_SHOWN_COUNT_KEY", 3).commit()
        assertFalse(WaterEjectionCompletedViewModel(repository).showRateUsDialog.value)
    }
}
