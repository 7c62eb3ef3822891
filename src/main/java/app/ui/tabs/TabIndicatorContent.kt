/*
 * Draws a tab bar as a rounded, faintly accented pill that slides under a row of equally wide
 * tabs, each showing an icon above a label. The caller supplies the items, the selected index and
 * a selection callback, and renders this content inside a BoxWithConstraints. Each recomposition
 * derives the pill's width and target offset from the available width and selectedIndex, then
 * animates toward them with a spring. Taps are routed through a remembered TabTapHandler built
 * from onSelect, the tapped item and context.
 */
package app.ui.tabs

import android.content.Context
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.navigation2.TabItem
import water.eject.speaker.cleaner.core.theme.AppColors
import water.eject.speaker.cleaner.core.theme.AppFonts

// Content of the tab bar's BoxWithConstraints: a sliding indicator behind a row of tabs
class TabIndicatorContent(
   val items: List<TabItem>,
   val selectedIndex: Int,
   val indicatorHeight: Float,
   val onSelect: (TabItem) -> Unit,
   val context: Context
) {

   /**
    * Declared as an extension on BoxWithConstraintsScope so maxWidth and the Box-scope align
    * modifier are in reach.
    */
   @Composable
   fun BoxWithConstraintsScope.Content() {
      // The pill is 8dp narrower in total than the tabs, split evenly across items. For example,
      // with maxWidth 360dp and 4 items it is 88dp wide, while each tab is 90dp.
      val indicatorWidth = (maxWidth - 8.dp) / items.size
      val tabWidth = maxWidth / items.size
      // The offset centres the pill inside the selected tab: (90 - 88) / 2 + 90 × 2 = 181dp for
      // index 2. A damping ratio of 0.5 lets it overshoot and bounce before settling.
      val indicatorOffset by animateDpAsState(
         targetValue = (tabWidth - indicatorWidth) / 2 + tabWidth * selectedIndex,
         animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
         label = "indicatorOffset"
      )

      // Indicator background
      Box(
         modifier = Modifier
            .offset(x = indicatorOffset, y = 0.dp)
            .width(indicatorWidth)
            .height(indicatorHeight.dp)
            .align(Alignment.CenterStart)
            .background(AppColors.accent.copy(alpha = 0.08f), RoundedCornerShape(100))
      )

      // Items
      Row(modifier = Modifier.fillMaxSize()) {
         for (item in items) {
            // indexOf returns the first equal element, so equal items all compare against that
            // first index.
            val selected = selectedIndex == items.indexOf(item)
            // The selected tab animates to full size and the others shrink slightly to 98%, using
            // the same spring as the pill.
            val scale by animateFloatAsState(
               targetValue = if (selected) 1f else 0.98f,
               animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f)
            )
            // Keyed on all three inputs, so a new handler is built only when one of them changes.
            val tapHandler = remember(onSelect, item, context) {
               TabTapHandler(onSelect, item, context)
            }

            // weight(1f) gives every column the same width as tabWidth, which keeps the pill
            // aligned with its tab.
            Column(
               modifier = Modifier
                  .scale(scale)
                  .fillMaxHeight()
                  .weight(1f)
                  .pointerInput(Unit, tapHandler),
               verticalArrangement = Arrangement.Center,
               horizontalAlignment = Alignment.CenterHorizontally
            ) {
               // The selected icon is drawn untinted in its own colours, while unselected icons
               // are tinted with the inactive colour.
               if (selected) {
                  Image(
                     painter = painterResource(item.selectedIcon),
                     contentDescription = null
                  )
               } else {
                  Icon(
                     painter = painterResource(item.icon),
                     contentDescription = null,
                     tint = AppColors.inactive
                  )
               }
               // Only the label colour depends on selection, and the fixed line height keeps the
               // labels the same height whether or not their tab is selected.
               Text(
                  text = stringResource(item.label),
                  style = TextStyle(
                     color = if (selected) AppColors.active else AppColors.inactive,
                     fontSize = 10.sp,
                     fontWeight = FontWeight(510),
                     fontFamily = AppFonts.primary,
                     textAlign = TextAlign.Center,
                     lineHeight = 12.sp
                  )
               )
            }
         }
      }
   }
}
