package camera

import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** The camera's preview surface; [onView] receives the PreviewView once it is created. */
@Composable
fun CameraPreview(onView: (PreviewView) -> Unit, modifier: Modifier) {
    AndroidView(factory = { context -> PreviewView(context).also(onView) }, modifier = modifier)
}
