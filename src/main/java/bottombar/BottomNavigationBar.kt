package bottombar

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.navigation2.TabItem
import app.navigation2.ScreenshotNavAction
import app.ui.tabs.TabIndicatorContent
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeChild
import water.eject.speaker.cleaner.core.navigation.SoundMeterRoute
import water.eject.speaker.cleaner.core.navigation.TestRoute
import water.eject.speaker.cleaner.core.navigation.ToneRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute

/**
 * The bottom tab bar over the blurred content: tapping a tab reports it, then opens its route as a
 * single top entry above the start destination, saving and restoring each tab's state.
 */
@Composable
fun BottomNavigationBar(
    tabs: List<TabItem>,
    selectedIndex: Int,
    navigator: NavHostController,
    hazeState: HazeState,
    onTabClick: (TabItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val onSelect = { item: TabItem ->
        onTabClick(item)
        navigator.navigate(routeOf(item), ScreenshotNavAction(navigator, 3))
    }
    BoxWithConstraints(modifier.fillMaxWidth().hazeChild(hazeState).navigationBarsPadding().height(64.dp)) {
        with(TabIndicatorContent(tabs, selectedIndex, 48f, onSelect, context)) { Content() }
    }
}

private fun routeOf(item: TabItem): Any = when (item.routeClass) {
    ToneRoute::class -> ToneRoute
    SoundMeterRoute::class -> SoundMeterRoute
    TestRoute::class -> TestRoute
    else -> WaterEjectRoute()
}
