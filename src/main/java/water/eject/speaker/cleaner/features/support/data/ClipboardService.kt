/*
 * Copies text to the system clipboard through ClipboardManager. SupportViewModel depends on the
 * interface, while the implementation holds the application context.
 */
package water.eject.speaker.cleaner.features.support.data

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Puts text on the system clipboard. */
interface ClipboardService {
    fun copyToClipboard(text: String)
}

class ClipboardServiceImpl @Inject constructor(@param:ApplicationContext private val context: Context) : ClipboardService {
    override fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text also serves as the clip's label, and setPrimaryClip replaces whatever the
        // clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
