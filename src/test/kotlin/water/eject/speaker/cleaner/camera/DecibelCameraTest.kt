/*
 * Runs the decibel camera screen inside the app's real navigation graph, with a navigator the test
 * captures. It checks the permission gate, the meter starting and stopping with the screen, and
 * capture, preview, save and cancel. setUp feeds the audio source a steady sine, so the meter has
 * a known reading. Each test opens the screen with openCamera and then drives it through Ui.
 * tearDown closes every launched activity and clears the audio source, so no state leaks into the
 * next test.
 */
package water.eject.speaker.cleaner.camera

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.navigation2.AppNavGraph
import app.navigation2.ScreenshotNavAction
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.app.MainActivityCompose
import water.eject.speaker.cleaner.core.di.ComposableEntryPoint
import water.eject.speaker.cleaner.core.navigation.DecibelCameraRoute
import water.eject.speaker.cleaner.core.navigation.ScreenshotPreviewRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.core.theme.WaterEjectTheme
import water.eject.speaker.cleaner.core.util.DefaultDecibelMeter
import water.eject.speaker.cleaner.features.decibelcamera.ExecutorCallback
import water.eject.speaker.cleaner.meter.closeLaunched
import water.eject.speaker.cleaner.meter.feedSine
import water.eject.speaker.cleaner.meter.launched
import water.eject.speaker.cleaner.meter.waitForTexts

/**
 * The decibel camera in the app's graph, in a navigator the test holds. Robolectric has no camera
 * that CameraX can bind, so a capture is a frame the test hands to the app's capture callback.
 */
@RunWith(RobolectricTestRunner::class)
class DecibelCameraTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivityCompose
    /**
     * A getter, so each read uses the current activity's decor view.
     */
    private val root get() = activity.window.decorView
    /**
     * Fetched through the Hilt entry point on each read, so the test sees the same meter instance
     * the screen uses. The cast throws if a different implementation is bound.
     */
    private val meter get() = EntryPointAccessors.fromApplication(app, ComposableEntryPoint::class.java).decibelMeter() as DefaultDecibelMeter
    private fun s(id: Int) = app.getString(id)

    private fun openCamera(): NavHostController {
        // Added to launched, so tearDown's closeLaunched closes this activity after the test.
        val controller = org.robolectric.Robolectric.buildActivity(MainActivityCompose::class.java).also { launched += it }
        activity = controller.setup().get()
        lateinit var navigator: NavHostController
        // Replaces the activity's own content, so the test holds the NavHostController. navigator
        // is assigned only during the first composition, which is why Ui.settle runs before it is
        // used.
        activity.setContent {
            WaterEjectTheme {
                navigator = rememberNavController()
                NavHost(navigator, WaterEjectRoute(), builder = AppNavGraph(activity, false, navigator, activity.billingManager, null, {}))
            }
        }
        Ui.settle()
        // Starts from WaterEjectRoute and then pushes the camera route, so popBackStack later
        // returns to a real destination. settle(40) advances 640 ms.
        navigator.navigate(DecibelCameraRoute)
        Ui.settle(40)
        return navigator
    }

    @Before
    fun setUp() = feedSine(4628.0, 1000.0) // 70 dB at 1001 Hz, as in the meter's test

    @After
    fun tearDown() {
        closeLaunched()
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun untilBothPermissionsAreGrantedOneButtonAsksForThem() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        openCamera()
        // Both permissions are requested together, even though RECORD_AUDIO is already granted.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toSet()
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked)
        assertTrue(s(R.string.meter_permission_button) in Ui.texts(root))
        // The meter does not open an AudioRecord until both permissions are held.
        assertNull(meter.audioRecord)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        launched.last().pause().resume() // the permission state is read again on resume
        Ui.settle()
        assertFalse(s(R.string.meter_permission_button) in Ui.texts(root))
        assertNotNull(meter.audioRecord)
    }

    @Test
    fun theCardShowsTheRunningMeterWhichStopsWithTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val navigator = openCamera()
        // Waits until the frequency is shown and "70 dB" appears exactly four times. The
        // assertions below then report the full text list if either check fails.
        val texts = waitForTexts(root) { "1001 Hz" in it && it.count { t -> t == "70 dB" } == 4 }
        assertEquals(texts.toString(), 4, texts.count { it == "70 dB" })
        assertTrue("1001 Hz" in texts)
        navigator.popBackStack()
        // Once the route leaves the back stack, the meter must release its AudioRecord.
        Ui.settle(40)
        assertNull(meter.audioRecord)
    }

    @Test
    fun aCapturedFrameUnderTheOverlayReachesThePreviewAndIsSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val navigator = openCamera()
        // Without a bound camera the shutter gets no picture: the screen stays, the button comes back.
        Ui.click(root, "SHOT", described = true)
        // 10 frames is 160 ms, enough for a failed capture to return control without leaving the
        // route.
        Ui.settle(10)
        assertTrue(navigator.currentDestination!!.hasRoute(DecibelCameraRoute::class))

        // The content below the top bar, where the preview is shown.
        val preview = Ui.views(root).filterIsInstance<PreviewView>().single()
        // Window coordinates, so content.top is the preview's distance from the top of the window,
        // which is the height of everything above it.
        val at = IntArray(2).also { preview.getLocationInWindow(it) }
        val content = Rect(at[0], at[1], at[0] + preview.width, at[1] + preview.height)
        var picture: Bitmap? = null
        activity.lifecycleScope.launch {
            // Calls the capture callback directly with a synthetic frame. The launch runs on the
            // main dispatcher, so the picture exists only after the following settle.
            picture = suspendCancellableCoroutine { ExecutorCallback(it, content.top, content, activity).onCaptureSuccess(frame()) }
        }
        Ui.settle()
        // The result takes the preview's size, not the frame's 40×30.
        assertEquals(content.width() to content.height(), picture!!.width to picture!!.height)

        // Calling the capture action with a bitmap navigates to the screenshot preview route.
        ScreenshotNavAction(navigator, 0)(picture!!) // the camera route's capture callback
        Ui.settle(40)
        assertTrue(navigator.currentDestination!!.hasRoute(ScreenshotPreviewRoute::class))
        Ui.click(root, s(R.string.camera_save))
        waitForTexts(root) { navigator.currentDestination!!.hasRoute(DecibelCameraRoute::class) } // written off the main thread
        assertTrue(navigator.currentDestination!!.hasRoute(DecibelCameraRoute::class))
        // Exactly one image row must exist, and it must be stored as JPEG.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { saved ->
            assertEquals(1, saved.count)
            saved.moveToFirst()
            assertEquals("image/jpeg", saved.getString(saved.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)))
        }
    }

    @Test
    fun cancelClosesThePreviewWithoutSaving() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val navigator = openCamera()
        // Any bitmap is enough to open the preview; its 20×30 size is never checked.
        ScreenshotNavAction(navigator, 0)(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888))
        Ui.settle(40)
        Ui.click(root, s(R.string.camera_cancel))
        Ui.settle(40)
        assertTrue(navigator.currentDestination!!.hasRoute(DecibelCameraRoute::class))
        // Counts content-resolver inserts, so cancelling must write nothing at all.
        assertEquals(0, shadowOf(app.contentResolver).insertStatements.size)
    }

    /** A camera frame as CameraX hands it over: 40×30, turned by 90°. */
    private fun frame(): ImageProxy = object : ImageProxy {
        // Filled red, so a copy of it is easy to tell from an empty bitmap.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, 40, 30)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = 256
        override fun getHeight() = 30
        override fun getWidth() = 40
        // No planes and no Image; the code under test reads pixels only through toBitmap.
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage() = null
        override fun toBitmap() = bitmap
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            // Reports a 90° turn, so the callback is exercised with a frame that has to be
            // rotated.
            override fun getRotationDegrees() = 90
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
