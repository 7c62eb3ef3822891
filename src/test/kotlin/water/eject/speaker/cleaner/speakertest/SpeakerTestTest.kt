/*
 * Robolectric tests for the stereo speaker test, run through its screen and through a view model
 * and audio service built by hand. The shadow's create listener catches every MediaPlayer the app
 * makes, and tests find each one again by its raw data source to read its left and right volumes
 * and its play state. The paid state and the free-test count live in the preference file the
 * repository is built on, and analytics are read from FirebaseAnalytics.events, which is cleared
 * before each test. Activities opened here are tracked so close() can stop any that is still
 * playing.
 */
package water.eject.speaker.cleaner.speakertest

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.RawMedia
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.data.repository.DefaultWaterEjectRepository
import water.eject.speaker.cleaner.features.test.TestEvent
import water.eject.speaker.cleaner.features.test.TestViewModel
import water.eject.speaker.cleaner.features.test.data.DefaultStereoAudioService

@RunWith(RobolectricTestRunner::class)
class SpeakerTestTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file the repository is given below, so keys such as STEREO_TEST_COUNT_KEY can be read
     * directly.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private val players = mutableListOf<MediaPlayer>()
    private val opened = mutableListOf<ActivityController<MainActivityCompose>>()

    @Before
    fun setUp() {
        RawMedia.install(app)
        // Records each player at creation, in order, so the newest player for a loop is the last
        // match.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        FirebaseAnalytics.events.clear()
    }

    /**
     * Leaving stops any sound a test left playing. The looper is run empty: Compose work left queued
     * at a test's end stops later tests' screens from recomposing.
     */
    @After
    fun close() {
        // Only activities still resumed are paused and stopped; one that a test already paused is
        // left as it is.
        opened.forEach { if (it.get().lifecycle.currentState == Lifecycle.State.RESUMED) it.pause().stop() }
        Ui.settle()
    }

    /**
     * The last player built on that raw source, so a restart finds its new player; throws if none
     * was made.
     */
    private fun player(raw: String) = players.last { shadowOf(it).dataSource == DataSource.toDataSource("raw:$raw") }
    /**
     * Left, then right: [0, 1] means the left channel is muted.
     */
    private fun volumes(raw: String) = shadowOf(player(raw)).let { listOf(it.leftVolume, it.rightVolume) }
    private fun events(name: String) = FirebaseAnalytics.events.filter { it.first == name }

    private fun openTest(): ActivityController<MainActivityCompose> {
        val link = Intent(app, MainActivityCompose::class.java)
        val controller = Robolectric.buildActivity(MainActivityCompose::class.java, link).setup()
        opened += controller
        Ui.settle()
        // Switches to the test tab by touching its label.
        Ui.touch(controller.get().window.decorView, app.getString(R.string.menu_test))
        Ui.settle(60)
        return controller
    }

    private val ActivityController<MainActivityCompose>.root: View get() = get().window.decorView
    private fun tap(screen: ActivityController<MainActivityCompose>, text: Int) = Ui.click(screen.root, app.getString(text))

    @Test
    fun startPlaysBothLoopsAtFullVolumeWithBassMutedAndStopEndsThem() {
        val test = openTest()
        tap(test, R.string.test_start)
        for (raw in listOf("stereo_simple", "stereo_bass")) {
            assertTrue(player(raw).isPlaying)
            assertTrue(player(raw).isLooping)
        }
        // On start the plain loop is audible in both channels and the bass loop plays muted.
        assertEquals(listOf(1f, 1f), volumes("stereo_simple"))
        assertEquals(listOf(0f, 0f), volumes("stereo_bass"))
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Starting also sets the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        tap(test, R.string.test_stop)
        // END is the state of a released player, so stopping releases every player.
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
        assertTrue(app.getString(R.string.test_start) in Ui.texts(test.root))
    }

    @Test
    fun eachSpeakerToggleTurnsItsChannelOnAndOff() {
        val test = openTest()
        tap(test, R.string.test_start)
        tap(test, R.string.test_top_speaker)
        // The top speaker is the left channel: from [1, 1], top off gives [0, 1], bottom off then
        // gives [0, 0], and top on again gives [1, 0].
        assertEquals(listOf(0f, 1f), volumes("stereo_simple"))
        tap(test, R.string.test_bottom_speaker)
        assertEquals(listOf(0f, 0f), volumes("stereo_simple"))
        tap(test, R.string.test_top_speaker)
        assertEquals(listOf(1f, 0f), volumes("stereo_simple"))
    }

    @Test
    fun bassModeMakesTheBassLoopAudible() {
        val test = openTest()
        tap(test, R.string.test_start)
        // Bass mode swaps which loop is heard: bass at full volume, the plain loop muted.
        tap(test, R.string.test_bass_mode)
        assertEquals(listOf(1f, 1f), volumes("stereo_bass"))
        assertEquals(listOf(0f, 0f), volumes("stereo_simple"))
    }

    @Test
    fun anUnpaidUserGetsOneTestThenThePaywall() {
        val test = openTest()
        tap(test, R.string.test_start)
        tap(test, R.string.test_stop)
        // Players made so far; the blocked second start must add none.
        val created = players.size
        tap(test, R.string.test_start)
        Ui.settle(60)
        assertEquals(created, players.size)
        val paywall = app.getString(R.string.premium_choose_plan)
        // Compared without regard to case, and on failure the message lists every text on screen.
        assertTrue(Ui.texts(test.root).toString(), Ui.texts(test.root).any { it.equals(paywall, ignoreCase = true) })
    }

    @Test
    fun leavingStopsTheTestAndSettingsOpenSupport() {
        val test = openTest()
        tap(test, R.string.test_start)
        // Pausing the activity alone ends every player.
        test.pause()
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
        test.resume()
        Ui.settle()
        // The settings icon is found by its description, not by a visible text.
        Ui.click(test.root, app.getString(R.string.home_screen_title), described = true)
        Ui.settle(60)
        assertTrue(Ui.texts(test.root).toString(), app.getString(R.string.support_contact) in Ui.texts(test.root))
    }

    /**
     * Built off the screen, on a repository over the same prefs the checks read.
     */
    private fun viewModel() = TestViewModel(DefaultStereoAudioService(app), DefaultWaterEjectRepository(prefs, false), app)

    @Test
    fun theAllowanceCountsUnpaidStartsOnly() {
        val vm = viewModel()
        var paywalls = 0
        // UNDISPATCHED subscribes at once, before the first event is emitted. Each collected event
        // counts as one paywall.
        val collecting = MainScope().launch(start = CoroutineStart.UNDISPATCHED) { vm.events.collect { paywalls++ } }
        // Start, stop, start: the count ends at 2, and the second start is turned away with one
        // paywall event and one premium_screen_trigger, so nothing plays.
        vm.onEvent(TestEvent.StartStopClicked)
        vm.onEvent(TestEvent.StartStopClicked)
        vm.onEvent(TestEvent.StartStopClicked)
        Ui.settle(1)
        assertFalse(vm.uiState.value.isTestingActive)
        assertEquals(2, prefs.getInt("STEREO_TEST_COUNT_KEY", 0))
        assertEquals(1, paywalls)
        assertEquals(1, events("premium_screen_trigger").size)
        collecting.cancel()
        // Marks the purchase in the shared prefs; the new model then starts freely and the count
        // stays at 2.
        DefaultWaterEjectRepository(prefs, false).setPurchased(true)
        val paid = viewModel()
        paid.onEvent(TestEvent.StartStopClicked)
        assertTrue(paid.uiState.value.isTestingActive)
        assertEquals(2, prefs.getInt("STEREO_TEST_COUNT_KEY", 0))
        // Stops the sound the test would otherwise leave running.
        paid.onEvent(TestEvent.ForceStop)
    }

    @Test
    fun togglesAreIgnoredWhenIdleAndBassChosenBeforeStartHoldsWhilePlaying() {
        val vm = viewModel()
        // Nothing is playing, so both speaker toggles are ignored and both speakers stay active.
        vm.onEvent(TestEvent.TopSpeakerClicked)
        vm.onEvent(TestEvent.BottomSpeakerClicked)
        assertTrue(vm.uiState.value.isTopSpeakerActive && vm.uiState.value.isBottomSpeakerActive)
        vm.onEvent(TestEvent.BassModeChanged(true))
        vm.onEvent(TestEvent.StartStopClicked)
        assertEquals(listOf(1f, 1f), volumes("stereo_bass"))
        assertEquals(listOf(0f, 0f), volumes("stereo_simple"))
        // Turning the bottom speaker off mutes the right channel of the loop that is audible, here
        // the bass one.
        vm.onEvent(TestEvent.BottomSpeakerClicked)
        assertEquals(listOf(1f, 0f), volumes("stereo_bass"))
        assertEquals(listOf(0f, 0f), volumes("stereo_simple"))
        vm.onEvent(TestEvent.ForceStop)
    }

    @Test
    fun aBassModeSetWhileStoppedLeavesTheBassLoopMutedAtTheStart() {
        // Without the view model, bass mode set before starting leaves the bass loop muted and the
        // plain loop audible; turning the top speaker off then gives the plain loop [0, 1].
        val service = DefaultStereoAudioService(app)
        service.setBassMode(true)
        service.startTesting()
        service.setTopSpeakerEnabled(false)
        assertEquals(listOf(0f, 1f), volumes("stereo_simple"))
        assertEquals(listOf(0f, 0f), volumes("stereo_bass"))
        service.stopTesting()
    }

    @Test
    fun forceStopActsOnceAndLogsWholeSeconds() {
        val vm = viewModel()
        // Force stop while idle logs nothing.
        vm.onEvent(TestEvent.ForceStop)
        assertTrue(events("stereo_test_stop").isEmpty())
        val started = System.currentTimeMillis()
        vm.onEvent(TestEvent.StartStopClicked)
        // At least 1.5 s must play so the logged duration reaches a whole second.
        Thread.sleep(1500)
        vm.onEvent(TestEvent.ForceStop)
        val elapsed = System.currentTimeMillis() - started
        // A second force stop changes nothing: there is still one stop event.
        vm.onEvent(TestEvent.ForceStop)
        assertFalse(vm.uiState.value.isTestingActive)
        assertEquals(1, events("stereo_test_stop").size)
        // 1.5 s or more played: whole seconds, 1 unless a slow machine stretched the wait.
        val logged = events("stereo_test_duration").single().second!!.getString("stereo_test_duration")!!.toLong()
        // The upper bound is elapsed / 1000 by integer division: 1 520 ms allows only 1, and 2 100
        // ms allows 1 or 2.
        assertTrue("$logged after $elapsed ms", logged in 1..elapsed / 1000)
    }
}
