/*
 * Tests the tone generator end to end: its screen, its view model, the player and the wave
 * animation. Recorder hooks the shadow AudioTrack's write listener and keeps the first second of
 * 16-bit samples. assertSine checks those samples for frequency, by counting rising zero
 * crossings, and for amplitude, by comparing RMS to peak. Writes arrive on the player's own
 * thread, so Recorder locks its buffer and tests poll with sleeps. A Recorder must exist before
 * play starts, because it sees only writes made after it registers; close() stops any activity
 * still resumed.
 */
package water.eject.speaker.cleaner.tone

import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioTrack
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.compose.runtime.mutableFloatStateOf
import components.WavePhaseAnimator
import app.audio2.TonePlayer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioTrack
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.data.repository.DefaultWaterEjectRepository
import water.eject.speaker.cleaner.features.tone.ToneEvent
import water.eject.speaker.cleaner.features.tone.ToneViewModel
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.sqrt

/** Keeps what the app writes into its AudioTracks: up to one second of samples, and the tracks. */
class Recorder : ShadowAudioTrack.OnAudioDataWrittenListener {
    /**
     * Collection stops once SECOND bytes are held.
     */
    private val bytes = ByteArrayOutputStream()
    val tracks = mutableListOf<AudioTrack>()
    /**
     * Volatile: it is bumped on the player's thread and read by the test without the lock. Only
     * this class changes it.
     */
    @Volatile var writes = 0
        private set

    /**
     * Registers on construction, so writes made before a Recorder exists are never seen.
     */
    init { ShadowAudioTrack.addAudioDataListener(this) }

    @Synchronized
    override fun onAudioDataWritten(track: AudioTrack, data: ByteArray, format: AudioFormat) {
        // Every write must be 44.1 kHz 16-bit PCM, the format that SECOND and assertSine assume.
        assertEquals(44100, format.sampleRate)
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.encoding)
        if (track !in tracks) tracks += track
        // Every write is counted for silent(), but bytes are kept only while fewer than SECOND are
        // held. The last kept write can overshoot, and second() reads just the first SECOND bytes.
        writes++
        if (bytes.size() < SECOND) bytes.write(data)
    }

    /**
     * Empties the buffer so the next second() waits for fresh samples; tracks and writes are kept.
     */
    @Synchronized fun clear() = bytes.reset()

    /** Waits for a second of samples (writes arrive from the player's own thread). */
    fun second(): ShortArray {
        // 500 tries with 10 ms sleeps: about five seconds before giving up.
        repeat(500) {
            synchronized(this) {
                if (bytes.size() >= SECOND) {
                    val shorts = ShortArray(SECOND / 2)
                    // 88 200 bytes become 44 100 little-endian shorts, one per sample.
                    ByteBuffer.wrap(bytes.toByteArray(), 0, SECOND).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)
                    return shorts
                }
            }
            Thread.sleep(10)
        }
        throw AssertionError("the player wrote less than a second of sound")
    }

    /** True when, within a second, a tenth of a second passes with no write (a playing tone writes all the time). */
    fun silent(): Boolean = (1..10).any {
        // Compares the write count across one 100 ms window; any stops at the first quiet window.
        val before = writes
        Thread.sleep(100)
        writes == before
    }

    /**
     * 44 100 samples of 2 bytes each: 88 200 bytes.
     */
    private companion object { const val SECOND = 44100 * 2 }
}

/** A full-scale sine of [hz]: rising zero crossings count the frequency, and its RMS is its peak over √2. */
fun assertSine(samples: ShortArray, hz: Float) {
    // A sine rises through zero once per cycle. 870 Hz over 44 100 samples gives about 870
    // crossings, and 870 × 44 100 / 44 100 = 870, checked within 2 Hz.
    val crossings = (1 until samples.size).count { samples[it - 1] < 0 && samples[it] >= 0 }
    assertEquals(hz.toDouble(), crossings * 44100.0 / samples.size, 2.0)
    val peak = samples.maxOf { abs(it.toInt()) }.toDouble()
    // Full scale for 16-bit samples is 32 767, so the peak must be close to it.
    assertTrue(peak > 30000)
    // A pure sine's RMS is peak / √2: a peak of 32 767 gives about 23 170, checked within 1 %.
    assertEquals(peak / sqrt(2.0), sqrt(samples.sumOf { it.toDouble() * it } / samples.size), peak * 0.01)
}

@RunWith(RobolectricTestRunner::class)
class ToneTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)

    /**
     * Activities opened by the tests, so close() can reach each one.
     */
    private val opened = mutableListOf<ActivityController<MainActivityCompose>>()

    @Before
    fun clearEvents() = FirebaseAnalytics.events.clear()

    /**
     * Leaving stops any sound a test left playing. The looper is run empty: Compose work left queued
     * at a test's end stops later tests' screens from recomposing.
     */
    @After
    fun close() {
        opened.forEach { if (it.get().lifecycle.currentState == Lifecycle.State.RESUMED) it.pause().stop() }
        Ui.settle()
    }

    private fun openTone(): ActivityController<MainActivityCompose> {
        val link = Intent(app, MainActivityCompose::class.java)
        val controller = Robolectric.buildActivity(MainActivityCompose::class.java, link).setup()
        opened += controller
        Ui.settle()
        // Switches to the tone tab by touching its label.
        Ui.touch(controller.get().window.decorView, app.getString(R.string.menu_tone))
        Ui.settle(60)
        return controller
    }

    private val ActivityController<MainActivityCompose>.root: View get() = get().window.decorView

    /**
     * The first text that is exactly digits followed by " Hz", e.g. "870 Hz" gives 870f; throws
     * when no text matches.
     */
    private fun shownHz(root: View) = Ui.texts(root).firstNotNullOf { Regex("(\\d+) Hz").matchEntire(it)?.groupValues?.get(1)?.toFloat() }

    @Test
    fun playButtonPlaysASineOfTheShownFrequencyAndStopsIt() {
        val recorder = Recorder()
        val tone = openTone()
        // The screen opens on 870 Hz.
        assertEquals(870f, shownHz(tone.root))
        Ui.click(tone.root, app.getString(R.string.tone_start))
        assertSine(recorder.second(), 870f)
        Ui.click(tone.root, app.getString(R.string.tone_stop))
        assertTrue(app.getString(R.string.tone_start) in Ui.texts(tone.root))
        // Stopping ends the writes, and the one track the tone used ends uninitialized.
        assertTrue(recorder.silent())
        assertEquals(AudioTrack.STATE_UNINITIALIZED, recorder.tracks.single().state)
    }

    @Test
    fun swipingUpRaisesThePlayingTone() {
        val recorder = Recorder()
        val tone = openTone()
        Ui.click(tone.root, app.getString(R.string.tone_start))
        recorder.second()
        // Converts the 110 dp offset into pixels for the touch.
        val density = app.resources.displayMetrics.density
        // From the frequency's centre, 110 dp down is inside the wave area below it.
        Ui.touch(tone.root, "870 Hz", below = 110 * density, dy = -200f)
        val hz = shownHz(tone.root)
        // The 200 px drag upward raises the shown frequency past 1000 Hz.
        assertTrue("$hz", hz > 1000f)
        // Two more writes: the one under way at the change may still hold the old tone.
        val seen = recorder.writes
        repeat(500) { if (recorder.writes < seen + 2) Thread.sleep(10) }
        // Clearing after the change makes second() gather only samples of the new tone.
        recorder.clear()
        assertSine(recorder.second(), hz)
    }

    @Test
    fun theSwipeHintStaysDismissed() {
        val hint = app.getString(R.string.tone_to_adjust_frequency)
        val tone = openTone()
        assertTrue(hint in Ui.texts(tone.root))
        Ui.click(tone.root, app.getString(R.string.tone_hint_close), described = true)
        assertFalse(hint in Ui.texts(tone.root))
        // One dismissal is stored in prefs.
        assertEquals(1, prefs.getInt("TONE_HINT_DISMISS_COUNT_KEY", 0))
        tone.pause().stop()
        // Reopening the screen after a stop still shows no hint.
        assertFalse(hint in Ui.texts(openTone().root))
    }

    @Test
    fun leavingStopsTheTone() {
        val recorder = Recorder()
        val tone = openTone()
        Ui.click(tone.root, app.getString(R.string.tone_start))
        recorder.second()
        tone.pause()
        Ui.settle()
        assertTrue(recorder.silent())
    }

    /**
     * Builds the model off the screen, with a chosen player and a repository over the same prefs.
     */
    private fun viewModel(player: TonePlayer = TonePlayer()) =
        ToneViewModel(player, DefaultWaterEjectRepository(prefs, false), app)

    @Test
    fun frequencyIsClampedAndReachesOnlyAPlayingTone() {
        val player = TonePlayer()
        val vm = viewModel(player)
        vm.onEvent(ToneEvent.FrequencyChanged(5f))
        // Values below the range are raised to 20 Hz, and values above it lowered to 20 000 Hz.
        assertEquals(20f, vm.uiState.value.frequency)
        vm.onEvent(ToneEvent.FrequencyChanged(30000f))
        assertEquals(20000f, vm.uiState.value.frequency)
        // The player is not playing, so it keeps 20 although the state now holds 20 000.
        assertEquals(20f, player.frequency)
        vm.onEvent(ToneEvent.PlayPauseClicked)
        Ui.settle(1)
        vm.onEvent(ToneEvent.FrequencyChanged(440f))
        // Once the tone plays, a frequency change reaches the player.
        assertEquals(440f, player.frequency)
        player.stop()
    }

    @Test
    fun stopActsOnlyWhilePlaying() {
        val vm = viewModel()
        // Stop while idle logs nothing.
        vm.onEvent(ToneEvent.StopPlayback)
        assertFalse(FirebaseAnalytics.events.any { it.first == "tone_generator_stop" })
        vm.onEvent(ToneEvent.PlayPauseClicked)
        Ui.settle(1)
        assertTrue(vm.uiState.value.isPlaying)
        // The second press pauses; the stop then leaves isPlaying false.
        vm.onEvent(ToneEvent.PlayPauseClicked)
        vm.onEvent(ToneEvent.StopPlayback)
        assertFalse(vm.uiState.value.isPlaying)
        assertEquals(1, FirebaseAnalytics.events.count { it.first == "tone_generator_stop" })
        // One stop event in all, and a duration of "0" for a play that lasted well under a second.
        assertEquals("0", FirebaseAnalytics.events.single { it.first == "tone_generator_duration" }.second!!.getString("tone_generator_duration"))
    }

    @Test
    fun aPlayerThatFailsLeavesAnErrorAndNoTrack() {
        // The shadow throws IllegalStateException from play, so starting fails.
        ShadowAudioTrack.enableIllegalStateOnPlay(true)
        val player = TonePlayer()
        val vm = viewModel(player)
        vm.onEvent(ToneEvent.PlayPauseClicked)
        Ui.settle(1)
        assertFalse(vm.uiState.value.isPlaying)
        assertTrue(vm.uiState.value.error!!, vm.uiState.value.error!!.startsWith("Failed to start tone"))
        // The failed track is not kept.
        assertNull(player.track)
        assertFalse(player.isPlaying())
    }

    @Test
    fun theHintShowsUntilDismissedThreeTimes() {
        // Two dismissals still show the hint; three hide it.
        prefs.edit().putInt("TONE_HINT_DISMISS_COUNT_KEY", 2).commit()
        assertTrue(viewModel().uiState.value.showHint)
        prefs.edit().putInt("TONE_HINT_DISMISS_COUNT_KEY", 3).commit()
        assertFalse(viewModel().uiState.value.showHint)
    }

    @Test
    fun theWavePhaseStepsWithTheFrequencyAndWraps() = runBlocking {
        // Launching UNDISPATCHED runs the animator at once up to its first suspension, and cancel
        // ends it there, so phase holds exactly one step.
        fun firstStep(hz: Float, active: Boolean = true, from: Float = 0f): Float {
            val phase = mutableFloatStateOf(from)
            launch(start = CoroutineStart.UNDISPATCHED) { WavePhaseAnimator(active, hz, phase).invoke(this) }.cancel()
            return phase.floatValue
        }
        // Steps grow with frequency but not in proportion: 100 Hz gives 0.075, 2 000 Hz gives 0.3
        // and 20 000 Hz gives 0.75.
        assertEquals(0.3f, firstStep(2000f), 1e-5f)
        assertEquals(0.075f, firstStep(100f), 1e-5f)
        assertEquals(0.75f, firstStep(20000f), 1e-5f)
        // From 6.2, a step of 0.3 reaches 6.5, which is past 2π, so 2π is taken off, leaving about
        // 0.217.
        assertEquals(6.5f - 6.2831855f, firstStep(2000f, from = 6.2f), 1e-5f)
        // When inactive, the phase stays where it was.
        assertEquals(1f, firstStep(2000f, active = false, from = 1f))
    }
}
