/*
 * Checks the sound meter end to end and in its two pure functions. The top-level helpers feed the
 * shadowed microphone a steady sine, open the app's Meter tab, and poll the screen texts while the
 * meter samples. `launched` is shared by every test, and `closeLaunched` must run after each one.
 * Each test sets the microphone permission and paid state, drives the Start, Stop and camera
 * buttons, and then checks three things: the screen texts, the analytics event counts and the
 * stored measurement counter. The last two tests call `DefaultDecibelMeter.peakFrequency` and
 * `decibels` directly on built sample arrays.
 */
package water.eject.speaker.cleaner.meter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.adapty.Adapty
import com.google.firebase.analytics.FirebaseAnalytics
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.core.di.ComposableEntryPoint
import water.eject.speaker.cleaner.core.util.DefaultDecibelMeter
import kotlin.math.PI
import kotlin.math.sin

/** The microphone as the host gives it: a sine of [amplitude] at [hz], sampled at 44.1 kHz. */
fun feedSine(amplitude: Double, hz: Double) {
    // The sample index lives outside the source and is never reset, so the phase runs on across
    // reads instead of restarting the sine at every buffer.
    var n = 0L
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            // Sample n is taken at time n/44100 s; the value is truncated to Int before the Short
            // cast, and with an amplitude up to 32767 it stays in Short range.
            for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (amplitude * sin(2 * PI * hz * n++ / 44100)).toInt().toShort()
            return sizeInShorts
        }
    })
}

/** Lets the meter read and sample until [done] holds for the texts on screen, or 5 s passed. */
fun waitForTexts(root: View, done: (List<String>) -> Boolean): List<String> {
    // At most 250 rounds, each with a 20 ms real-time pause, which gives the 5 s bound of the doc
    // comment. It returns as soon as `done` accepts the texts.
    repeat(250) {
        Ui.settle(13)
        val texts = Ui.texts(root)
        if (done(texts)) return texts
        Thread.sleep(20)
    }
    // On timeout the last texts are still returned, so the caller's assertions print what the
    // screen showed instead of failing here.
    return Ui.texts(root)
}

/** The activities a test started, ended after it so that no pending frame reaches the next test. */
val launched = mutableListOf<ActivityController<*>>()

fun closeLaunched() {
    // Runs the lifecycle in order (pause, stop, destroy), then clears the list so the next test
    // starts with none.
    launched.forEach { it.pause().stop().destroy() }
    launched.clear()
    Ui.settle()
}

/** Opens the app at its home screen (the splash's start for a paid user) and goes to the Meter tab. */
fun openMeter(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // The controller is added to `launched` before `setup()`, so `tearDown` ends every activity
    // this helper built.
    val activity = Robolectric.buildActivity(MainActivityCompose::class.java, Intent(app, MainActivityCompose::class.java))
        .also { launched += it }.setup().get()
    Ui.settle()
    Ui.touch(activity.window.decorView, app.getString(R.string.menu_meter)) // the tabs read the pointer
    // The longer settle lets the tab switch finish before the caller looks for the meter's
    // buttons.
    Ui.settle(40)
    return activity
}

/**
 * Each test starts with no analytics events and the 70.3 dB, 1001 Hz sine as input. It ends with
 * every activity closed, the user unpaid and the audio source cleared, so no state carries into
 * the next test.
 */
@RunWith(RobolectricTestRunner::class)
class SoundMeterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the preferences again and sees what the app wrote since the
     * last read.
     */
    private val prefs get() = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    /**
     * Counts the analytics events recorded so far whose name (the pair's first part) matches.
     */
    private fun events(name: String) = FirebaseAnalytics.events.count { it.first == name }
    private fun s(id: Int) = app.getString(id)

    @Before
    fun setUp() {
        // Cleared before each test so that every event count starts from zero.
        FirebaseAnalytics.events.clear()
        feedSine(4628.0, 1000.0) // RMS 3272.5 = 70.3 dB, bin 93 of 4096 at 44.1 kHz = 1001 Hz
    }

    @After
    fun tearDown() {
        closeLaunched()
        // Resets the paid state and the microphone input, which the next test would otherwise
        // inherit.
        Adapty.setPaidForTest(false)
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun measuresTheMicrophoneAndStops() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        Ui.click(root, s(R.string.meter_start))
        // Waits for the frequency and for all four readings to reach 70 dB, because they fill in
        // over several sampling rounds.
        val texts = waitForTexts(root) { "1001 Hz" in it && it.count { t -> t == "70 dB" } == 4 }
        // current, average, minimum and maximum
        assertEquals(texts.toString(), 4, texts.count { it == "70 dB" })
        assertTrue(texts.toString(), "1001 Hz" in texts)
        assertTrue(s(R.string.meter_stop) in texts)

        Ui.click(root, s(R.string.meter_stop))
        val stopped = Ui.texts(root)
        // After Stop, the level and frequency fall back to 0 and the button reads Start again.
        assertTrue(stopped.toString(), "0 dB" in stopped && "0 Hz" in stopped && s(R.string.meter_start) in stopped)
        // A full measurement logs one start event and one duration event.
        assertEquals(1, events("dB_meter_start"))
        assertEquals(1, events("dB_meter_duration"))
    }

    @Test
    fun anUnpaidUserGetsOneMeasurementThenThePaywall() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        Ui.click(root, s(R.string.meter_start))
        Ui.click(root, s(R.string.meter_stop))
        Ui.click(root, s(R.string.meter_start))
        // The counter reads 2 although only one start was logged: the second Start is counted and
        // then leads to the paywall instead of measuring.
        assertEquals(2, prefs.getInt("SOUND_METER_TEST_COUNT_KEY", 0))
        assertEquals(1, events("dB_meter_start"))
        assertEquals(1, events("premium_screen_trigger"))
        // The meter title is gone because the paywall replaced the screen.
        assertFalse(s(R.string.meter_title) in Ui.texts(root))
    }

    @Test
    fun aPaidUserAlwaysMeasures() {
        Adapty.setPaidForTest(true) // the billing service's answer
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        // Three full start and stop rounds: all three are logged, and a paid user never moves the
        // stored counter off 0.
        repeat(3) {
            Ui.click(root, s(R.string.meter_start))
            Ui.click(root, s(R.string.meter_stop))
        }
        assertEquals(3, events("dB_meter_start"))
        assertEquals(0, prefs.getInt("SOUND_METER_TEST_COUNT_KEY", 0))
    }

    @Test
    fun withoutTheMicrophoneStartOnlyAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openMeter()
        val root = activity.window.decorView
        Ui.click(root, s(R.string.meter_start))
        // `single()` also asserts that only the microphone permission was requested.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
        assertTrue(s(R.string.meter_start) in Ui.texts(root))
        assertEquals(0, events("dB_meter_start"))
        // Asking for the permission is neither logged nor counted against the allowance.
        assertEquals(0, prefs.getInt("SOUND_METER_TEST_COUNT_KEY", 0))
    }

    @Test
    fun aPermissionTakenAwayWhileOnScreenGivesTheToastAndNoStart() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        // The permission is taken away after the screen opened, so only the check made at click
        // time can catch it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        Ui.click(root, s(R.string.meter_start))
        assertEquals(s(R.string.toast_allow_mic_permissions), ShadowToast.getTextOfLatestToast())
        assertTrue(s(R.string.meter_start) in Ui.texts(root))
        assertEquals(0, events("dB_meter_start"))
    }

    @Test
    fun leavingStopsTheMeasurementAndLogsItOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openMeter() as MainActivityCompose
        val root = activity.window.decorView
        Ui.click(root, s(R.string.meter_start))
        Ui.click(root, s(R.string.home_screen_title), described = true) // the settings icon opens Support
        Ui.settle(60)
        assertFalse(s(R.string.meter_title) in Ui.texts(root))
        // The meter is the Hilt singleton the screens use; a null `audioRecord` shows that leaving
        // the screen released the recorder.
        val meter = EntryPointAccessors.fromApplication(app, ComposableEntryPoint::class.java).decibelMeter() as DefaultDecibelMeter
        assertEquals(null, meter.audioRecord)
        // Back on the meter, its entry stops again: the measurement was logged once.
        activity.onBackPressedDispatcher.onBackPressed()
        Ui.settle(60)
        assertTrue(s(R.string.meter_title) in Ui.texts(root))
        // Leaving and then returning to the meter still yields one stop event and one duration
        // event.
        assertEquals(1, events("dB_meter_stop"))
        assertEquals(1, events("dB_meter_duration"))
    }

    @Test
    fun theCameraButtonCountsAgainstTheAllowance() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        Ui.click(root, s(R.string.meter_start))
        Ui.click(root, s(R.string.meter_stop))
        // One measurement has already been made, so the camera button is the second use and leads
        // to the paywall.
        Ui.click(root, s(R.string.meter_camera))
        Ui.settle(60)
        assertFalse(s(R.string.camera_title) in Ui.texts(root))
        assertEquals(0, events("dB_meter_camera"))
        assertEquals(1, events("premium_screen_trigger"))
    }

    @Test
    fun theCameraButtonOpensTheCameraWhenAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = openMeter().window.decorView
        // With no earlier measurement, the camera button is within the allowance and opens the
        // camera screen.
        Ui.click(root, s(R.string.meter_camera))
        Ui.settle(60)
        assertTrue(Ui.texts(root).toString(), s(R.string.camera_title) in Ui.texts(root))
        assertEquals(1, events("dB_meter_camera"))
    }

    @Test
    fun theFrequencyIsTheSpectrumPeak() {
        val silence = ShortArray(4096)
        // A buffer of all zeros has no peak, so the result is exactly 0.
        assertEquals(0.0, DefaultDecibelMeter.peakFrequency(silence, 4096, 4096, 44100), 0.0)
        val tone = ShortArray(4096) { (8000 * sin(2 * PI * 1000.0 * it / 44100)).toInt().toShort() }
        // The tolerance is one bin width, 44100/4096 ≈ 10.77 Hz, so the peak bin nearest 1000 Hz
        // is enough.
        assertEquals(1000.0, DefaultDecibelMeter.peakFrequency(tone, 4096, 4096, 44100), 44100.0 / 4096)
        // a quiet tone (mean |sample| under 100) reports no frequency
        val quiet = ShortArray(4096) { (120 * sin(2 * PI * 1000.0 * it / 44100)).toInt().toShort() }
        // For a sine of amplitude 120 the mean of |sample| is about 120·2/π ≈ 76, which is below
        // the cutoff.
        assertEquals(0.0, DefaultDecibelMeter.peakFrequency(quiet, 4096, 4096, 44100), 0.0)
    }

    @Test
    fun theLevelRisesWithTheAmplitude() {
        fun level(amplitude: Double) = DefaultDecibelMeter.decibels(ShortArray(4096) { (amplitude * sin(2 * PI * 440.0 * it / 44100)).toInt().toShort() }, 4096)
        // Silence gives exactly 0 dB rather than the negative infinity of log(0).
        assertEquals(0f, level(0.0), 0f)
        // 4628/√2 ≈ 3272.5 RMS, and 20·log10(3272.5) ≈ 70.3, which is the level the microphone
        // sine produces.
        assertEquals(70.3f, level(4628.0), 0.1f)
        // Full scale: 20·log10(32767) ≈ 90.3. A sine's RMS is its peak divided by √2, which is
        // 3.01 dB less.
        assertEquals(90.3f - 3.0f, level(32767.0), 0.1f)
    }
}
