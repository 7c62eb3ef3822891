/*
 * Shows a camera preview with a live sound-meter overlay, and lets the user take a picture of it
 * and then save that picture. DecibelCameraRoute asks for camera and microphone access and starts
 * the decibel meter once access is granted. It turns the meter's flows into a SoundMeterState for
 * DecibelCameraContent. The content keeps the preview view, the bound ImageCapture and the window
 * bounds of the preview area in remembered MutableState holders, and hands them to the capture
 * code when the shutter is tapped. captureScreenshotWithCamera checks its inputs, starts a picture
 * and resumes with null on each failure it detects. ScreenshotPreviewHost and
 * ScreenshotPreviewScreen show a bitmap with cancel and save actions.
 */
package water.eject.speaker.cleaner.features.decibelcamera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.cleaner.ui.GradientButton
import app.ui.dragslider.SoundMeterCard
import camera.CameraPreview
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import topbar.TopBar
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.di.rememberDecibelMeter
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.HorizontalBlueIntensive
import water.eject.speaker.cleaner.core.theme.PrimaryColor
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterState
import kotlin.coroutines.resume

/**
 * A top-level var, so one value is shared by every caller in the process and outlives any
 * composition that sets it.
 */
var capturedBitmap: Bitmap? = null

/**
 * Builds the meter state and the permission flow, then leaves all layout and camera work to
 * DecibelCameraContent.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DecibelCameraRoute(
    onBack: () -> Unit,
    onCapture: (Bitmap?) -> Unit,
) {
    val permissions =
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )

    // allPermissionsGranted is true only when both CAMERA and RECORD_AUDIO are granted; granting
    // just one still shows the permission button.
    val multiPermissionState = rememberMultiplePermissionsState(permissions = permissions)
    val hasPermissions = multiPermissionState.allPermissionsGranted

    val context = LocalContext.current
    // Keyed on hasPermissions and context, so a line is logged on first composition and again
    // whenever either key changes.
    LaunchedEffect(hasPermissions, context) {
        Log.d("DecibelCamera", "Permissions granted: $hasPermissions")
    }

    // Each collectAsState read subscribes this composable to one flow, so any new reading
    // recomposes the route and rebuilds soundMeterState below.
    val soundRecorder = rememberDecibelMeter()
    val decibel by soundRecorder.currentDecibel.collectAsState()
    val decibelAvg by soundRecorder.averageDecibel.collectAsState()
    val decibelMin by soundRecorder.minDecibel.collectAsState()
    val decibelMax by soundRecorder.maxDecibel.collectAsState()
    val hz by soundRecorder.frequency.collectAsState()

    // Start recording as soon as the permissions are granted
    LaunchedEffect(hasPermissions, soundRecorder) {
        // When access is missing, the effect returns at once. It restarts when hasPermissions
        // turns true, so start() runs on that later grant without a new screen.
        if (hasPermissions) {
            soundRecorder.start()
            // Samples the meter every 200 ms, as the sound meter screen does, while the effect runs.
            while (true) {
                // The loop ends only when the effect is cancelled, on a key change or when the
                // route leaves composition; delay is where that cancellation takes effect.
                soundRecorder.sampleAmplitude()
                delay(200)
            }
        }
    }

    // Keyed on Unit, so stop() runs once, when the route leaves composition, not each time the
    // sampling effect restarts.
    DisposableEffect(Unit) {
        onDispose {
            soundRecorder.stop()
        }
    }

    // Asks once on first entry; the button in DecibelCameraContent asks again through
    // onPermissionRequest if the user refused.
    LaunchedEffect(Unit) {
        if (!multiPermissionState.allPermissionsGranted) {
            multiPermissionState.launchMultiplePermissionRequest()
        }
    }

    // The current readings pass through toInt, which drops any fraction toward zero: a reading of
    // 63.8 shows as 63. The average, minimum and maximum are passed through unchanged.
    val soundMeterState =
        SoundMeterState(
            isRecording = hasPermissions,
            hzCurrent = hz.toInt(),
            decibelCurrent = decibel.toInt(),
            decibelAvg = decibelAvg,
            decibelMax = decibelMax,
            decibelMin = decibelMin,
        )

    DecibelCameraContent(
        hasPermissions = hasPermissions,
        soundMeterState = soundMeterState,
        onBack = onBack,
        onCapture = onCapture,
        onPermissionRequest = {
            multiPermissionState.launchMultiplePermissionRequest()
        },
    )
}

/**
 * Gets all sensor data and navigation from parameters and keeps only camera and layout state of
 * its own, so it can be shown with any SoundMeterState.
 */
@Composable
fun DecibelCameraContent(
    hasPermissions: Boolean,
    soundMeterState: SoundMeterState,
    onBack: () -> Unit,
    onCapture: (Bitmap?) -> Unit,
    onPermissionRequest: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // The three holders are filled from different places: previewView by the CameraPreview
    // callback, imageCapture by the binder, which gets the MutableState itself, and contentBounds
    // by onGloballyPositioned.
    val previewView = remember { mutableStateOf<PreviewView?>(null) }
    val imageCapture = remember { mutableStateOf<ImageCapture?>(null) }
    // Read in the button's if-condition, so setting it to false removes the shutter image from
    // composition on the next frame.
    val showCaptureButton = remember { mutableStateOf(true) }
    val contentBounds = remember { mutableStateOf<Rect?>(null) }

    // Bind the camera preview and the image capture use case once the preview view exists
    LaunchedEffect(hasPermissions, previewView.value) {
        // The effect is keyed on previewView, so it runs again once CameraPreview hands over its
        // view. Without permission, nothing is bound. A capture tapped before the bind resumes
        // with null.
        DecibelCameraBinder().bindCamera(context, lifecycleOwner, hasPermissions, previewView, imageCapture)
    }

    // The top bar comes first and the Box fills the rest, so the Box's window bounds start below
    // the bar.
    Column {
        // Top Bar - Use common component
        TopBar(
            title = stringResource(R.string.camera_title),
            icon = R.drawable.ic_close,
            onIconClick = onBack,
            onBackClick = {},
        )

        // Camera preview
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { coordinates ->
                        contentBounds.value = coordinates.boundsInWindow().toAndroidRect()
                    },
        ) {
            // Only one of the two fills the Box: the live preview when access is granted, or a
            // solid panel with a button to ask again.
            if (hasPermissions) {
                CameraPreview({ previewView.value = it }, Modifier.fillMaxSize())
            } else {
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(PrimaryColor),
                    contentAlignment = Alignment.Center,
                ) {
                    GradientButton(
                        Modifier.padding(horizontal = 24.dp),
                        HorizontalBlueIntensive,
                        stringResource(R.string.meter_permission_button),
                    ) {
                        onPermissionRequest()
                    }
                }
            }

            // A later child of the same Box, so this overlay is drawn over the preview or the
            // permission panel.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(PaddingValues(8.dp)),
            ) {
                // Sound Meter Card - Use common component
                if (hasPermissions) {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(24.dp),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        SoundMeterCard(soundMeterState)
                    }
                }

                // Takes all free height, which pushes the bottom controls to the lower edge under
                // the meter card.
                Spacer(modifier = Modifier.weight(1f))

                // Bottom Controls
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 24.dp)
                            .height(64.dp),
                ) {
                    // Shown whether or not access is granted, so it can appear in a capture next
                    // to the meter.
                    Text(
                        text = "#" + stringResource(R.string.app_name),
                        modifier =
                            Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = 24.dp)
                                .background(Color(0x804A99C5), RoundedCornerShape(24.dp))
                                .padding(horizontal = 8.dp),
                        style =
                            TextStyle(
                                color = PrimaryColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                            ),
                    )

                    // Capture button, hidden while a screenshot is being taken
                    if (hasPermissions && showCaptureButton.value) {
                        // Shown only when both access is granted and no capture is running.
                        Image(
                            painter = painterResource(R.drawable.ic_camera_btn),
                            contentDescription = "SHOT",
                            modifier =
                                Modifier
                                    .align(Alignment.Center)
                                    .clip(CircleShape)
                                    .size(64.dp)
                                    .clickable(enabled = true) {
                                        // The button is hidden so it is not drawn into the
                                        // screenshot. It comes back after the capture finishes,
                                        // whatever the result; only a picture is handed on.
                                        scope.launch {
                                            // Runs in the composition's scope, so leaving the
                                            // screen cancels a capture that has not finished.
                                            captureAndNavigateToPreview(
                                                view, context, onCapture, showCaptureButton, imageCapture, contentBounds,
                                            )
                                        }
                                    },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Keeps the saving flag next to the stateless preview screen. Its own onSave parameter is not
 * passed on; the screen gets a lambda that saves to the media store.
 */
@Composable
fun ScreenshotPreviewHost(
    screenshot: Bitmap,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var isSaving by remember { mutableStateOf(false) }

    ScreenshotPreviewScreen(
        screenshot = screenshot,
        isSaving = isSaving,
        onDismiss = onDismiss,
        onSave = {
            scope.launch {
                // Set before the suspend call, so the screen shows the saving label and ignores
                // taps while the write runs.
                isSaving = true
                val uri = saveScreenshotToMediaStore(context, screenshot, "animated_text_screenshot")
                isSaving = false
                // A null uri means nothing was saved. The preview then stays open with its buttons
                // working again, so the user can retry or cancel.
                if (uri != null) {
                    onDismiss()
                }
            }
        },
    )
}

/**
 * Every action is a callback, and isSaving decides both the save label and whether taps do
 * anything.
 */
@Composable
fun ScreenshotPreviewScreen(
    screenshot: Bitmap,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) {
        TopBar(
            title = stringResource(R.string.camera_title),
            icon = R.drawable.ic_close,
            onIconClick = onDismiss,
            onBackClick = {},
        )

        // Preview Image
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 36.dp)
                    .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // ContentScale.Fit keeps the whole bitmap visible at its own aspect ratio inside the
            // padded, rounded box, with bars left empty on the black background.
            Image(
                bitmap = screenshot.asImageBitmap(),
                contentDescription = "Screenshot preview",
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
                alpha = 1f,
            )
        }

        // Action Buttons
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cancel button
            Box(modifier = Modifier.weight(1f)) {
                GradientButton(
                    Modifier,
                    Brush.horizontalGradient(listOf(Color(0xFFB0B0B0), Color(0xFF808080))),
                    stringResource(R.string.camera_cancel),
                ) {
                    // Cancel does nothing while a save is in progress, so the screen is not
                    // dismissed halfway through the write.
                    if (!isSaving) {
                        onDismiss()
                    }
                }
            }

            // Save button
            Box(modifier = Modifier.weight(1f)) {
                val saveText =
                    if (isSaving) {
                        stringResource(R.string.camera_saving)
                    } else {
                        stringResource(R.string.camera_save)
                    }
                GradientButton(
                    Modifier,
                    HorizontalBlueIntensive,
                    saveText,
                ) {
                    // Ignores repeat taps while isSaving is true, so one visible save produces one
                    // onSave call.
                    if (!isSaving) {
                        onSave()
                    }
                }
            }
        }
    }
}

/**
 * Takes a camera picture through [imageCapture] and combines it with the on-screen content.
 * Resumes with null when the capture cannot be started.
 */
suspend fun captureScreenshotWithCamera(
    view: View,
    context: Context,
    imageCapture: ImageCapture?,
    contentBounds: Rect?,
): Bitmap? =
    suspendCancellableCoroutine { continuation ->
        try {
            // Each branch below either resumes with null or hands the continuation to takePicture,
            // so a caller is not left suspended by any failure this code checks.
            Log.d("DecibelCamera", "captureScreenshotWithCamera called")

            // Checked in order: capture use case first, then content bounds, then the Activity.
            // The first missing piece decides which error is logged.
            if (imageCapture == null) {
                Log.e("DecibelCamera", "ImageCapture is null")
                continuation.resume(null)
            } else if (contentBounds != null) {
                // Find the Activity from the context (could be wrapped)
                val activity: Activity? =
                    run {
                        // Activity extends ContextWrapper, so the loop tests for it before
                        // unwrapping. For example, a theme wrapper around an Activity fails the
                        // test once, moves to its baseContext, and that Activity is returned.
                        var currentContext: Context = context
                        while (currentContext is ContextWrapper) {
                            if (currentContext is Activity) {
                                return@run currentContext
                            }
                            currentContext = currentContext.baseContext
                        }
                        // Reached when the chain ends at a context that is not a wrapper without
                        // meeting an Activity.
                        null
                    }

                if (activity == null) {
                    Log.e("DecibelCamera", "Could not find Activity from context")
                    continuation.resume(null)
                } else {
                    // The content box starts right below the top bar, so its top in the window is
                    // where the copied UI overlay begins.
                    Log.d("DecibelCamera", "Content bounds: $contentBounds")
                    // From here the coroutine stays suspended until something resumes the
                    // continuation given to ExecutorCallback. The main executor makes its methods
                    // run on the main thread. The bounds' top is passed on its own as well as
                    // inside the full rect.
                    imageCapture.takePicture(
                        ContextCompat.getMainExecutor(context),
                        ExecutorCallback(continuation, contentBounds.top, contentBounds, activity),
                    )
                }
            } else {
                Log.e("DecibelCamera", "Content bounds is null")
                continuation.resume(null)
            }
        } catch (e: Exception) {
            // An exception thrown while starting the capture, for example by takePicture, becomes
            // a null result instead of reaching the caller.
            Log.e("DecibelCamera", "Exception in captureScreenshotWithCamera", e)
            continuation.resume(null)
        }
    }
