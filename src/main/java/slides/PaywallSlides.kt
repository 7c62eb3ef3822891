package slides

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AppColors
import water.eject.speaker.cleaner.core.theme.AppFonts

/** The paywall pagers' pages: one premium feature each. */
const val SLIDE_COUNT = 3

private val slides = listOf(
    R.drawable.img_cleaner_main to R.string.menu_cleaner,
    R.drawable.ic_menu_color_dbmeter to R.string.menu_meter,
    R.drawable.ic_menu_color_stereo to R.string.menu_test,
)

@Composable
fun PaywallSlide(page: Int) = Slide(page, 120.dp)

@Composable
fun CompactSlide(page: Int) = Slide(page, 96.dp)

@Composable
fun OfferSlide(page: Int) = Slide(page, 96.dp)

@Composable
private fun Slide(page: Int, imageSize: Dp) {
    val (image, title) = slides[page % SLIDE_COUNT]
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(image), null, Modifier.size(imageSize))
        Text(stringResource(title), color = AppColors.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = AppFonts.Title)
    }
}

/**
 * Advances the pager every 5 seconds while the user is not dragging it, wrapping after the last
 * page. Each page change restarts the countdown.
 */
suspend fun PagerState.autoScroll() {
    snapshotFlow { currentPage to isScrollInProgress }.collect { (_, isScrolling) ->
        if (!isScrolling) {
            delay(5000)
            // The page is read again, as a swipe during the wait may have moved it; a swipe that
            // interrupts the animation leaves the loop running.
            if (!isScrollInProgress) {
                try {
                    animateScrollToPage((currentPage + 1) % pageCount)
                } catch (e: CancellationException) {
                }
            }
        }
    }
}
