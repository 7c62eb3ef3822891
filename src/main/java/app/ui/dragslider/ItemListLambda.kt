/*
 * Builds the rows of a scrollable list of integer levels, one fixed-size rounded box per value,
 * with the selected value highlighted. An ItemListLambda instance is itself the list content: a
 * lazy list calls invoke with its scope, and each entry of levels becomes one row, in list order.
 */
package app.ui.dragslider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import water.eject.speaker.cleaner.core.theme.AppFontFamily

/**
 * Implements (LazyListScope) -> Unit so an instance can be passed wherever lazy-list content is
 * expected. Duplicate values each get a row, and every duplicate equal to selectedLevel is
 * highlighted; if selectedLevel is absent, no row is.
 */
class ItemListLambda(private val selectedLevel: Int, private val levels: List<Int>) : (LazyListScope) -> Unit {
    /**
     * No key is given to items, so rows are identified by their position.
     */
    override fun invoke(listScope: LazyListScope) {
        // The 32 dp row height must stay equal to itemHeight in DecibelGauge. Only the row
        // equal to selectedLevel gets the highlight and the dark text.
        listScope.items(levels) { level ->
            Box(
                modifier = Modifier
                    .width(91.dp)
                    .height(32.dp)
                    .background(
                        color = if (level == selectedLevel) Color(0xFFA9CCFF) else Color.Transparent,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // The text colour flips with the background, dark on the light highlight and white
                // on transparent; with levels [1, 2, 3] and selectedLevel 3, only the third row is
                // light with dark text.
                Text(
                    text = level.toString(),
                    color = if (level == selectedLevel) Color(0xFF3E3E3E) else Color.White,
                    fontFamily = AppFontFamily,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W500,
                    letterSpacing = (-0.52).sp,
                )
            }
        }
    }
}
