package app.ui.tabs

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.navigation2.TabItem

/** The tap handler of one tab: a tap selects the tab's item. */
class TabTapHandler(val onSelect: (TabItem) -> Unit, val item: TabItem, val context: Context) :
    suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { onSelect(item) })
    }
}
