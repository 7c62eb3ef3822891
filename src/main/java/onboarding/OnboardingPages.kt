/*
 * Builds three onboarding screens and the review card they share, as Compose functions. drawPage1
 * shows a title, a five-card review carousel that moves on by itself every three seconds, and a
 * badge that sets a fixed user count inside a localized sentence; each carousel page is drawn by
 * drawReview with the page number as its index. drawPage2 lays two text blocks over a cropped
 * photo that fades into the background colour, and drawPage3 pairs a title that shrinks to fit one
 * line with a Lottie animation. Most text is upper-cased with Locale.ROOT, so casing does not
 * follow the device locale's rules.
 */
package onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AccentColor
import water.eject.speaker.cleaner.core.theme.BackgroundColor
import water.eject.speaker.cleaner.core.theme.BlackLight as ReviewTitleColor
import water.eject.speaker.cleaner.core.theme.Gray as ReviewTextColor
import water.eject.speaker.cleaner.core.theme.benzin as TitleFontFamily
import water.eject.speaker.cleaner.core.theme.sfProText as BodyFontFamily
import java.util.Locale

/**
 * Stacks a title, the review carousel and a user-count badge in one scrollable column;
 * SpaceBetween pushes the title to the top, the badge to the bottom and the carousel between them
 * when there is spare height.
 */
@Composable
fun drawPage1() {
    // The page count must stay equal to the number of reviews in drawReview, since each page
    // number is used directly as an index into its lists.
    val pagerState = rememberPagerState(pageCount = { 5 })
    // Auto-advances the review carousel
    LaunchedEffect(pagerState) {
        while (true) {
            delay(3000)
            try {
                // The modulo wraps the last page back to the first: from page 4 the target is (4 +
                // 1) % 5 = 0.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
            } catch (e: CancellationException) {
                // A swipe interrupts the animation; the loop goes on from the page the user chose.
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 60.dp, bottom = 148.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.onboarding_page_1_title).uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = 16.dp).widthIn(max = 300.dp),
            color = AccentColor,
            fontSize = 27.sp,
            fontWeight = FontWeight.Black,
            fontFamily = TitleFontFamily,
            textAlign = TextAlign.Center
        )

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The horizontal content padding makes each page 50dp narrower than the pager, so the
            // edges of the neighbouring cards show; the 40dp top and bottom leave space around
            // each card where its 32dp shadow can draw.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 25.dp, top = 40.dp, end = 25.dp, bottom = 40.dp)
            ) { page ->
                drawReview(page)
            }
        }

        // The image and the column are both children of this Box, so the text is drawn centred on
        // top of the image.
        Box(
            modifier = Modifier.widthIn(250.dp, 560.dp).padding(horizontal = 28.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_lavr),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )

            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The localized sentence holds a %1$s placeholder where the number goes; it is
                // split there instead of being formatted, so the number can get its own larger,
                // bolder style.
                val text = stringResource(R.string.onboarding_page_1_satisfied_users)
                val parts = text.split("%1\$s")
                // With "Over %1$s users" the parts are "Over " and " users", shown above and below
                // the number; a string without the placeholder yields one part, so only the top
                // line appears.
                if (parts.size > 0 && parts[0].isNotBlank()) {
                    Text(
                        text = parts[0].uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = AccentColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = TitleFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 32.sp
                        )
                    )
                }
                // The count is a fixed literal, not taken from resources, so it is shown the same
                // in every language.
                Text(
                    text = "50.000.000",
                    style = TextStyle(
                        color = AccentColor,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = TitleFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 32.sp
                    )
                )
                // A blank or missing second part, such as when the placeholder ends the string,
                // draws no bottom line.
                if (parts.size > 1 && parts[1].isNotBlank()) {
                    Text(
                        text = parts[1].uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = AccentColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = TitleFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 32.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Layers, from back to front, a photo, a fade-out gradient and two text blocks, all anchored to
 * the bottom centre of the screen.
 */
@Composable
fun drawPage2() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Crop with TopCenter alignment fills the width and keeps the top of the photo, cutting
        // from the bottom when the aspect ratios differ.
        Image(
            painter = painterResource(R.drawable.img_girl),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
        // Because the column has weighted children it takes the Box's full height; the 1:2 weights
        // leave the top third clear and lay the gradient over the lower two thirds.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // Fades the image into the background towards the bottom
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(2f)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, BackgroundColor)))
            )
        }

        // Both texts align to the bottom, so their bottom paddings set their places: the title's
        // lower edge sits 180dp up and the body's 148dp up, putting the body under the title.
        Text(
            text = stringResource(R.string.onboarding_page_2_titla).uppercase(Locale.ROOT),
            modifier = Modifier.padding(bottom = 180.dp),
            style = TextStyle(
                color = AccentColor,
                fontSize = 40.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = TitleFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )
        )
        Text(
            text = stringResource(R.string.onboarding_page_2_text).uppercase(Locale.ROOT),
            modifier = Modifier.padding(bottom = 148.dp),
            style = TextStyle(
                color = AccentColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = TitleFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 32.sp
            )
        )
    }
}

/**
 * Splits the height among a three-line title, a Lottie animation and a closing text, scrolling
 * when the content is taller than the screen.
 */
@Composable
fun drawPage3() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.onboarding_animation))
    // With the library's default single iteration, progress runs from 0 to 1 once after the
    // composition loads and then stays at the last frame.
    val progress by animateLottieCompositionAsState(composition)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 60.dp, bottom = 140.dp)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Remembered, so a reduced size survives recompositions; it is only ever lowered and
            // never grows back.
            val titleFontSize = remember { mutableFloatStateOf(40f) }
            Text(
                text = stringResource(R.string.onboarding_page_3_title_1).uppercase(Locale.ROOT),
                color = AccentColor,
                fontSize = titleFontSize.floatValue.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = TitleFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1,
                // Shrinks the title until it fits on one line
                onTextLayout = { result ->
                    if (result.hasVisualOverflow) {
                        // Each overflowing layout cuts the size by 10% and triggers a new layout:
                        // 40sp, then 36sp, then 32.4sp and so on, until the single line fits.
                        titleFontSize.floatValue *= 0.9f
                    }
                }
            )
            Text(
                text = stringResource(R.string.onboarding_page_3_title_2).uppercase(Locale.ROOT),
                color = AccentColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = TitleFontFamily
            )
            Text(
                text = stringResource(R.string.onboarding_page_3_title_3).uppercase(Locale.ROOT),
                color = AccentColor,
                fontSize = 20.sp,
                fontFamily = TitleFontFamily
            )
        }
        Box(modifier = Modifier.widthIn(max = 420.dp)) {
            // Progress is passed as a lambda, so each frame reads the current value.
            LottieAnimation(
                composition,
                { progress },
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(R.string.onboarding_page_3_text),
                color = AccentColor,
                fontSize = 20.sp,
                fontFamily = TitleFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        }
    }
}

/**
 * Draws one review card; reviewIndex must be in 0..4, matching the five titles and texts and the
 * five pager pages in drawPage1.
 */
@Composable
fun drawReview(reviewIndex: Int) {
    val titles = listOf(
        stringResource(R.string.onboarding_review_1_title),
        stringResource(R.string.onboarding_review_2_title),
        stringResource(R.string.onboarding_review_3_title),
        stringResource(R.string.onboarding_review_4_title),
        stringResource(R.string.onboarding_review_5_title)
    )
    val texts = listOf(
        stringResource(R.string.onboarding_review_1_text),
        stringResource(R.string.onboarding_review_2_text),
        stringResource(R.string.onboarding_review_3_text),
        stringResource(R.string.onboarding_review_4_text),
        stringResource(R.string.onboarding_review_5_text)
    )
    // The modifier order shapes the card: the outer 5dp padding comes before the shadow,
    // background then fills the same 24dp rounded shape drawn over the shadow, and the last
    // padding insets the content from the card's edge.
    Column(
        modifier = Modifier
            .padding(5.dp)
            .widthIn(250.dp, 420.dp)
            .heightIn(200.dp, 264.dp)
            .shadow(32.dp, RoundedCornerShape(24.dp), ambientColor = AccentColor, spotColor = AccentColor)
            .background(BackgroundColor, RoundedCornerShape(24.dp))
            .padding(horizontal = 24.dp, vertical = 21.dp)
    ) {
        Image(
            painter = painterResource(R.drawable.img_star_coment),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(13.dp))
        // Titles are upper-cased, while review texts keep their case.
        Text(
            text = titles[reviewIndex].uppercase(Locale.ROOT),
            modifier = Modifier.fillMaxWidth(),
            color = ReviewTitleColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = BodyFontFamily,
            textAlign = TextAlign.Start
        )
        Spacer(modifier = Modifier.height(13.dp))
        // Review texts longer than five lines are cut at the fifth line, which keeps the card
        // within its 264dp maximum height.
        Text(
            text = texts[reviewIndex],
            color = ReviewTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = BodyFontFamily,
            lineHeight = 18.sp,
            maxLines = 5
        )
    }
}
