package water.eject.speaker.cleaner.features.decibelcamera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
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
import audio.rememberSoundRecorder
import buttons.GradientButton
import camera.CameraPreview
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import components.CommonTopBar
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import meter.SoundMeterCard
import recorder.SoundRecorderImpl
import theme.AppFontFamily
import theme.PrimaryColor
import ui.gradientBrush
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterState
import kotlin.coroutines.resume

/**
 * A top-level mutable holder, so a bitmap stored here stays reachable for the whole process until
 * it is overwritten or set to null.
 */
var capturedBitmap: Bitmap? = null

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

    val multiPermissionState = rememberMultiplePermissionsState(permissions = permissions)
    // This is true only when both CAMERA and RECORD_AUDIO are granted, so denying either one hides
    // both the camera preview and the meter.
    val hasPermissions = multiPermissionState.allPermissionsGranted

    val context = LocalContext.current
    LaunchedEffect(hasPermissions, context) {
        Log.d("DecibelCamera", "Permissions granted: $hasPermissions")
    }

    val soundRecorder = rememberSoundRecorder()
    // This cast throws ClassCastException if rememberSoundRecorder returns any other
    // implementation, because the flows below exist only on SoundRecorderImpl.
    val recorderState = soundRecorder as SoundRecorderImpl
    val decibel by recorderState.decibel.collectAsState()
    val decibelAvg by recorderState.decibelAvg.collectAsState()
    val decibelMin by recorderState.decibelMin.collectAsState()
    val decibelMax by recorderState.decibelMax.collectAsState()
    val hz by recorderState.hz.collectAsState()

    // Start recording as soon as the permissions are granted
    LaunchedEffect(hasPermissions, soundRecorder) {
        // The effect is keyed on hasPermissions, so it runs again when a grant arrives later and
        // recording starts at that point.
        if (hasPermissions) {
            soundRecorder.start()
        }
    }

    // The Unit key means this is registered once, and the recorder is stopped when the screen
    // leaves composition, whether or not it was ever started.
    DisposableEffect(Unit) {
        onDispose {
            soundRecorder.stop()
        }
    }

    // This asks once, on first composition. Later requests come only from the permission button.
    LaunchedEffect(Unit) {
        if (!multiPermissionState.allPermissionsGranted) {
            multiPermissionState.launchMultiplePermissionRequest()
        }
    }

    // Rebuilt on every recomposition. The current hz and decibel values are truncated, not
    // rounded; for example, 63.8 becomes 63.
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
        isRecording = hasPermissions,
        soundMeterState = soundMeterState,
        onBack = onBack,
        onCapture = onCapture,
        onPermissionRequest = {
            multiPermissionState.launchMultiplePermissionRequest()
        },
    )
}

@Composable
fun DecibelCameraContent(
    isRecording: Boolean,
    soundMeterState: SoundMeterState,
    onBack: () -> Unit,
    onCapture: (Bitmap?) -> Unit,
    onPermissionRequest: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    var previewView by remember { mutableStateOf<PreviewView?>(null) }
    var imageCapture by remember { mutableStateOf<ImageCapture?>(null) }
    var showCaptureButton by remember { mutableStateOf(true) }
    var contentBounds by remember { mutableStateOf<Rect?>(null) }

    // Bind the camera preview and the image capture use case once the preview view exists
    LaunchedEffect(isRecording, previewView) {
        val targetView = previewView
        // The effect is keyed on previewView, so it runs again once CameraPreview hands over its
        // view. Without permission, nothing is bound.
        if (!isRecording || targetView == null) return@LaunchedEffect
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(targetView.surfaceProvider) }
            val capture = ImageCapture.Builder().build()
            // Clears any binding left from an earlier run of this effect, so only the new Preview
            // and ImageCapture stay attached to the lifecycle.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
            // This stays null until the provider listener has run on the main thread. A capture
            // tapped before then resumes with null.
            imageCapture = capture
        }, ContextCompat.getMainExecutor(context))
    }

    Column {
        // Top Bar - Use common component
        CommonTopBar(
            title = stringResource(R.string.camera_title),
            actionIcon = R.drawable.ic_close,
            onNavigationClick = {},
            onActionClick = onBack,
        )

        // Camera preview
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .onGloballyPositioned { coordinates ->
                        contentBounds = coordinates.boundsInWindow().toAndroidRect()
                    },
        ) {
            if (isRecording) {
                // previewView is set from this callback, and that assignment triggers the camera
                // binding effect above.
                CameraPreview({ previewView = it }, Modifier.fillMaxSize())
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
                        gradientBrush(listOf(Color(0xFF69D5FE), Color(0xFF4A99C5))),
                        stringResource(R.string.meter_permission_button),
                    ) {
                        onPermissionRequest()
                    }
                }
            }

            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(PaddingValues(8.dp)),
            ) {
                // Sound Meter Card - Use common component
                if (isRecording) {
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

                Spacer(modifier = Modifier.weight(1f))

                // Bottom Controls
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 24.dp)
                            .height(64.dp),
                ) {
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
                    if (isRecording && showCaptureButton) {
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
                                        // whatever the result.
                                        showCaptureButton = false
                                        scope.launch {
                                            val bitmap =
                                                captureScreenshotWithCamera(view, context, imageCapture, contentBounds)
                                            // Restored before onCapture, even when the bitmap is
                                            // null, so the user can try again.
                                            showCaptureButton = true
                                            onCapture(bitmap)
                                        }
                                    },
                        )
                    }
                }
            }
        }
    }
}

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
                // isSaving guards against double taps through the button checks below. It is reset
                // whether or not the save succeeded.
                isSaving = true
                val uri = saveScreenshotToMediaStore(context, screenshot, "animated_text_screenshot")
                isSaving = false
                // The screen is dismissed only when the save returned a uri. On failure, the
                // preview stays open.
                if (uri != null) {
                    onDismiss()
                }
            }
        },
    )
}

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
        CommonTopBar(
            title = "Decibel Camera",
            actionIcon = R.drawable.ic_close,
            onNavigationClick = {},
            onActionClick = onDismiss,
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
                    gradientBrush(listOf(Color(0xFFB0B0B0), Color(0xFF808080))),
                    stringResource(R.string.camera_cancel),
                ) {
                    // Taps are ignored while a save is running, so the screen is not closed
                    // halfway through the write.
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
                    gradientBrush(listOf(Color(0xFF69D5FE), Color(0xFF4A99C5))),
                    saveText,
                ) {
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
            Log.d("DecibelCamera", "captureScreenshotWithCamera called")

            // Each branch below resumes the continuation exactly once with either a bitmap or
            // null. The caller never gets an exception.
            if (imageCapture == null) {
                Log.e("DecibelCamera", "ImageCapture is null")
                continuation.resume(null)
            } else if (contentBounds != null) {
                // Find the Activity from the context (could be wrapped)
                val activity: Activity? =
                    run {
                        // Walks the ContextWrapper chain. An Activity is itself a ContextWrapper,
                        // so it is checked inside the loop before unwrapping. The loop ends with
                        // null when it reaches a base context that is not a wrapper.
                        var currentContext: Context = context
                        while (currentContext is ContextWrapper) {
                            if (currentContext is Activity) {
                                return@run currentContext
                            }
                            currentContext = currentContext.baseContext
                        }
                        null
                    }

                if (activity == null) {
                    Log.e("DecibelCamera", "Could not find Activity from context")
                    continuation.resume(null)
                } else {
                    // Total top offset: status bar + 60dp top bar
                    val topBarHeightPx = (60 * context.resources.displayMetrics.density).toInt()
                    // Reads the platform status bar dimension by name. If the resource is not
                    // found, the offset uses 0 for it.
                    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                    val statusBarHeight =
                        if (resourceId > 0) {
                            context.resources.getDimensionPixelSize(resourceId)
                        } else {
                            0
                        }
                    // For example, a 66 px status bar plus the 165 px top bar gives a 231 px
                    // offset.
                    val totalTopOffset = statusBarHeight + topBarHeightPx
                    Log.d("DecibelCamera", "Status bar height: $statusBarHeight px")
                    Log.d("DecibelCamera", "TopBar height: $topBarHeightPx px")
                    Log.d("DecibelCamera", "Total top offset: $totalTopOffset px")
                    Log.d("DecibelCamera", "Content bounds: $contentBounds")

                    imageCapture.takePicture(
                        ContextCompat.getMainExecutor(context),
                        object : ImageCapture.OnImageCapturedCallback() {
                            // Runs on the main executor, so the view hierarchy can be drawn here.
                            // The image is closed in finally on every path, including the early
                            // return.
                            override fun onCaptureSuccess(image: ImageProxy) {
                                try {
                                    // The frame is rotated by the sensor rotation so it is
                                    // upright. With 90 or 270 degrees, its width and height swap.
                                    val rotationDegrees = image.imageInfo.rotationDegrees
                                    val frame = image.toBitmap()
                                    val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
                                    val cameraFrame =
                                        Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)

                                    val decorView = activity.window.decorView
                                    val width = decorView.width
                                    // If the decor view is no taller than the top offset, there is
                                    // nothing left to crop, so the result is null.
                                    val height = decorView.height - totalTopOffset
                                    if (width <= 0 || height <= 0) {
                                        continuation.resume(null)
                                        return
                                    }

                                    // Draw the camera frame under the UI, then cut off the bars above the content
                                    val fullScreen =
                                        Bitmap.createBitmap(width, decorView.height, Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(fullScreen)
                                    // The camera frame is scaled to fill contentBounds without
                                    // keeping its aspect ratio. It is drawn first so the view
                                    // hierarchy drawn next sits on top of it.
                                    canvas.drawBitmap(cameraFrame, null, contentBounds, null)
                                    view.rootView.draw(canvas)
                                    continuation.resume(
                                        Bitmap.createBitmap(fullScreen, 0, totalTopOffset, width, height),
                                    )
                                } catch (e: Exception) {
                                    Log.e("DecibelCamera", "Failed to compose screenshot", e)
                                    continuation.resume(null)
                                } finally {
                                    image.close()
                                }
                            }

                            // A capture failure resumes with null, so the caller restores its
                            // button and receives no bitmap.
                            override fun onError(exception: ImageCaptureException) {
                                Log.e("DecibelCamera", "Camera capture failed", exception)
                                continuation.resume(null)
                            }
                        },
                    )
                }
            } else {
                Log.e("DecibelCamera", "Content bounds is null")
                continuation.resume(null)
            }
        } catch (e: Exception) {
            // Catches failures thrown synchronously, such as from takePicture or resource lookups,
            // before any callback could resume.
            Log.e("DecibelCamera", "Exception in captureScreenshotWithCamera", e)
            continuation.resume(null)
        }
    }
