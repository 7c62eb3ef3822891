/*
 * Shows a web page inside the app, under a top bar whose close icon and back action both call
 * onBack.
 */
package weblink

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import topbar.TopBar
import water.eject.speaker.cleaner.R

/** An in-app web page: the title over the page at link; the close icon calls onBack. */
@Composable
fun ExternalLinkScreen(title: String, link: String, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        TopBar(title = title, icon = R.drawable.ic_close, onIconClick = onBack, onBackClick = onBack)
        // The factory runs once per view. With no update block, a later change of link does not
        // reload an existing WebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // Links inside the page stay in this view rather than opening a browser.
                    webViewClient = WebViewClient()
                    loadUrl(link)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
