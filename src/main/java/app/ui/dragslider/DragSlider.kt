/*
 * Draws two sound-meter widgets: a vertical decibel scale whose handle animates to the current
 * reading, and a rounded card showing a labelled value with its unit. The gauge turns the reading
 * into a row index on the scale, interpolates between that row's centre and the next higher row's,
 * and converts the result into a dp offset for the handle. Its layout numbers appear both in that
 * computation and in the list modifiers, so they must change together.
 */
package app.ui.dragslider

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import drawing.coloredShadow
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.BackgroundColor
import water.eject.speaker.cleaner.core.theme.ShadowColor

/**
 * Shows the seven scale rows beside a white track and sets the handle at the reading's height; any
 * Int is accepted, and values outside 0 to 120 pin the handle at one end.
 */
@Composable
fun DecibelGauge(modifier: Modifier, decibel: Int) {
    // Highest level first, matching the top-to-bottom order of the list
    val levels = listOf(0, 20, 40, 60, 80, 100, 120).reversed()
    // Picks the highest level not above the input. Input below 0 matches nothing and falls back to
    // the last entry, 0. Input above 120 selects 120.
    val selectedLevel = levels.firstOrNull { it <= decibel } ?: levels.last()
    // These three values must match the row height in ItemListLambda, the list's spacedBy gap and
    // its top padding, or the handle drifts away from the rows.
    val itemHeight = 32f
    val itemSpacing = 11f
    val topPadding = 26f
    // Used only for the handle position; the rows get selectedLevel, which equals currentLevel for
    // every input.
    val clampedLevel = decibel.coerceIn(0, 120)
    // A match always exists, since clamping to 0..120 means the 0 entry qualifies. nextIndex is
    // the row above, or stays 0 at the top so both indices name 120.
    val currentIndex = levels.indexOfFirst { it <= clampedLevel }
    val nextIndex = if (currentIndex > 0) currentIndex - 1 else 0
    val currentLevel = levels[currentIndex]
    val nextLevel = levels[nextIndex]
    // 43 units from one row centre to the next.
    val spacingHeight = itemHeight + itemSpacing
    // Vertical centres of the rows holding the current and the next higher level
    val bottomPosition = currentIndex * spacingHeight + topPadding + itemHeight / 2
    // At the ends progress is 0: 120 gives 0 + 26 + 16 - 24 = 18 dp and 0 gives 6 * 43 + 42 - 24 =
    // 276 dp, the top and bottom handle positions.
    val nextBottomPosition = spacingHeight * nextIndex + topPadding + itemHeight / 2
    // Fraction of the way from the current level to the next. Equal levels at 120 give 0 instead
    // of dividing by zero. Level 50 gives (50 - 40) / (60 - 40) = 0.5.
    val rangeProgress = if (nextLevel != currentLevel) {
        (clampedLevel - currentLevel).toFloat() / (nextLevel - currentLevel)
    } else 0f
    // Level 50 targets 214 + 0.5 * (171 - 214) - 24 = 168.5 dp. The handle animates toward each
    // new target rather than jumping.
    val iconOffset by animateDpAsState(
        targetValue = (bottomPosition + rangeProgress * (nextBottomPosition - bottomPosition) - 48f / 2).dp,
        label = "iconOffset"
    )
    // The Row aligns children to the top by default, so the handle box and the list start at the
    // same y and the offsets line up with the rows.
    Row(
        modifier = modifier
            .background(BackgroundColor, RectangleShape)
            .fillMaxWidth()
    ) {
        // Lists compare by value, so the new levels list built on each pass still matches, and the
        // item lambda is rebuilt only when selectedLevel changes.
        val levelList = remember(levels, selectedLevel) { ItemListLambda(selectedLevel, levels) }
        // Height 429 includes the 26 top padding; seven 32 rows with six 11 gaps need 290, so all
        // rows fit without scrolling.
        LazyColumn(
            modifier = Modifier
                .height(429.dp)
                .padding(top = topPadding.dp),
            verticalArrangement = Arrangement.spacedBy(itemSpacing.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = levelList
        )
        // The 10 dp gap separates the level rows from the track column.
        Spacer(modifier = Modifier.width(10.dp))
        // Holds the track and the handle; the handle's y offset is measured from this box's top.
        Box(
            modifier = Modifier.height(429.dp)
        ) {
            // The Offscreen strategy draws this layer's content into an offscreen buffer before
            // compositing it; drawWithContent only draws the content as it is.
            Box(
                modifier = Modifier
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent { drawContent() }
            ) {
                // The padding sits outside the 4 dp width, so the track takes 37 dp of layout
                // width, with the white part at the start.
                Canvas(
                    modifier = Modifier
                        .padding(end = 33.dp)
                        .height(429.dp)
                        .width(4.dp)
                ) {
                    // With no size given, drawRect fills the whole canvas.
                    drawRect(Color.White)
                }
                LazyColumn(
                    modifier = Modifier
                        .padding(end = 43.dp)
                        .height(429.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.End
                ) {
                }
            }
            // Declared after the track so it paints on top of it. The offset moves it vertically
            // within the 429 dp box.
            Image(
                painter = painterResource(id = R.drawable.ic_drag_handle),
                contentDescription = null,
                modifier = Modifier
                    .offset(y = iconOffset)
                    .shadow(24.dp, CircleShape, ambientColor = ShadowColor, spotColor = ShadowColor)
                    .padding(horizontal = 10.dp)
            )
        }
    }
}

/**
 * Shows a label above a value with its unit on a rounded, shadowed card; all sizes and colours
 * come from the caller.
 */
@Composable
fun MeterCard(
    modifier: Modifier,
    value: String,
    valueSize: TextUnit,
    unit: String,
    unitSize: TextUnit,
    valueColor: Color,
    label: String,
    labelSize: TextUnit,
    labelColor: Color
) {
    // The unit follows the value after a single space, and each part keeps its own font size.
    val annotatedText = buildAnnotatedString {
        // Both spans set only a size, so the Text's valueColor, weight 700 and font family reach
        // the unit as well.
        withStyle(SpanStyle(fontSize = valueSize)) {
            append(value)
        }
        withStyle(SpanStyle(fontSize = unitSize)) {
            append(" $unit")
        }
    }
    // The shadow comes before the clip so the blur outside the rounded shape is not cut off.
    Column(
        modifier = modifier
            .shadow(32.dp, ambientColor = ShadowColor, spotColor = ShadowColor)
            .clip(RoundedCornerShape(24.dp))
            .background(BackgroundColor, RoundedCornerShape(24.dp))
            .border(
                0.5.dp,
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.1f),
                        Color.Black.copy(alpha = 0.8f)
                    )
                ),
                RoundedCornerShape(24.dp)
            )
            .coloredShadow(Color.Black.copy(alpha = 0.8f), 8.dp, shape = RoundedCornerShape(24.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label keeps its own TextStyle, weight 500, apart from the value line below.
        Text(
            text = label,
            style = TextStyle(
                color = labelColor,
                fontSize = labelSize,
                fontWeight = FontWeight(500),
                fontFamily = AppFontFamily
            )
        )
        // Line height equal to the font size with no font padding keeps mixed-size lines tight.
        // The span sizes override fontSize for each part.
        Text(
            text = annotatedText,
            color = valueColor,
            fontSize = valueSize,
            fontWeight = FontWeight(700),
            fontFamily = AppFontFamily,
            style = TextStyle(
                lineHeight = valueSize,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}
