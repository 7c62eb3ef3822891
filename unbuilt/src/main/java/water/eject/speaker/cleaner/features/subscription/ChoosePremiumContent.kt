/*
 * Renders a subscription paywall screen: a video header, a title, an auto-advancing testimonial
 * pager, the plan choices, a continue button and footer links. The caller owns the pager state and
 * supplies price strings that are already formatted. An empty first price hides the plan section.
 * Two coroutine effects run alongside the layout: one shows a network error dialog when either
 * price is still empty after three seconds, and one advances the pager every five seconds while
 * the user is not dragging it. The selected card and the trial switch are local state. Every
 * handler that changes one also sets the other, so the continue button's product ID and its label
 * always agree.
 */
package water.eject.speaker.cleaner.features.subscription

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import kotlinx.coroutines.delay

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.WaterEjectTheme
import water.eject.speaker.cleaner.core.theme.benzin
import water.eject.speaker.cleaner.core.theme.black
import water.eject.speaker.cleaner.core.theme.blue
import water.eject.speaker.cleaner.core.theme.gray
import water.eject.speaker.cleaner.core.theme.manrope
import water.eject.speaker.cleaner.core.theme.sfProDisplay
import water.eject.speaker.cleaner.core.theme.sfProText
import water.eject.speaker.cleaner.core.theme.white
import water.eject.speaker.cleaner.features.subscription.components.AnimatedContinueButton
import water.eject.speaker.cleaner.features.subscription.components.FreeTrialSwitch
import water.eject.speaker.cleaner.features.subscription.components.SubscriptionCard
import water.eject.speaker.cleaner.utils.vibrateDevice

/**
 * Builds the whole paywall from its inputs. Price strings are displayed exactly as given, and an
 * empty string counts as not yet loaded. onContinue receives a product ID string chosen from the
 * selected card, and the other callbacks are only forwarded to clicks. The pager's page count is
 * set wherever the caller creates pagerState.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChoosePremiumContent(
    pagerState: PagerState,
    firstPrice: String,
    secondPrice: String,
    yearlyMonthPrice: String,
    largeTitle: Boolean = false,
    onContinue: (String) -> Unit,
    onLimitedVersion: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // Captured once so the footer link click handlers can pass it to vibrateDevice.
    val context = LocalContext.current
    // Starts on Week, which matches freeTrialEnabled starting as true; the switch and both card
    // handlers update the two values together.
    var selectedCard by remember { mutableStateOf<EnabledCardType>(EnabledCardType.Week) }
    var freeTrialEnabled by remember { mutableStateOf(true) }
    // Only the delayed price check below sets this to true; the dialog's dismiss and cancel
    // actions are the only things that clear it, apart from prices arriving.
    var showDialog by remember { mutableStateOf(false) }

    // Show the network error dialog if prices are still missing after a short wait
    LaunchedEffect(firstPrice, secondPrice) {
        // Keyed on both prices, so any change cancels the running coroutine and starts a new one.
        // For example, if prices arrive two seconds in, the pending three-second wait is cancelled
        // and the new run takes the first branch, hiding any dialog.
        when {
            firstPrice.isNotEmpty() && secondPrice.isNotEmpty() -> {
                showDialog = false
            }

            else -> {
                // The coroutine only gets past this wait if neither price changed during the three
                // seconds, because a change would have cancelled it.
                delay(3000)
                if (firstPrice.isEmpty() || secondPrice.isEmpty()) {
                    showDialog = true
                }
            }
        }
    }
    // Auto-advance the pager while the user is not scrolling it
    LaunchedEffect(pagerState) {
        // Emits a new page and scroll pair whenever either value changes. collect handles one
        // value at a time, so no other emission is acted on while the five-second delay below is
        // suspended.
        snapshotFlow { pagerState.currentPage to pagerState.isScrollInProgress }
            .collect { (page, isScrolling) ->
                if (!isScrolling) {
                    // This fixed wait is how long each testimonial stays on screen before moving
                    // on.
                    delay(5000)
                    // Checked again after the wait, so a drag that started during the five seconds
                    // stops this advance.
                    if (!pagerState.isScrollInProgress) {
                        // Wraps with a fixed count of 3, so page 2 goes back to 0. The preview
                        // creates its pager with 3 pages, matching this count.
                        val nextPage = (pagerState.currentPage + 1) % 3
                        // Changing the page makes snapshotFlow emit a new pair, which starts the
                        // next five-second wait, so the carousel keeps cycling without any other
                        // trigger.
                        pagerState.animateScrollToPage(nextPage)
                    }
                }
            }
    }

    // The screen scrolls vertically as a whole and keeps its content clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
    ) {
        // This section is the only place here that receives onLimitedVersion.
        VideoBackgroundSection(
            onLimitedVersion = onLimitedVersion,
        )
        // The gradient runs from black to white over the first 700 pixels of this column and stays
        // at the end colour below that.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(black, white),
                        startY = 0f,
                        endY = 700f
                    )
                ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted spacers split the leftover height in their weight ratios, placing the
            // title and pager in the upper part.
            Spacer(modifier = Modifier.weight(0.5f))
            // The largeTitle flag only switches the font size, 32 sp against 22 sp.
            Text(
                text = stringResource(R.string.choose_your_plan).uppercase(),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = Color.White,
                fontSize = if (largeTitle) 32.sp else 22.sp,
                fontWeight = FontWeight.W600,
                fontFamily = benzin,
                textAlign = TextAlign.Center,
            )
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Each page shows the testimonial for its index. The 25 dp horizontal content
                // padding leaves room at the edges for the neighbouring pages.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentPadding = PaddingValues(horizontal = 25.dp),
                    pageContent = {
                        TestimonialCard(
                            pageNumber = it
                        )
                    },
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // This branch depends on firstPrice alone, while the error dialog effect watches both
            // prices.
            if (firstPrice.isNotEmpty()) {
                // Turning the switch on selects the weekly trial plan, and turning it off selects
                // the six-month plan.
                FreeTrialSwitch(
                    enabled = freeTrialEnabled,
                    onToggle = {
                        freeTrialEnabled = it
                        selectedCard =
                            if (it) {
                                EnabledCardType.Week
                            } else {
                                EnabledCardType.Months_6
                            }
                    },
                    modifier = Modifier.padding(horizontal = 24.dp)
                )
                Spacer(Modifier.height(16.dp))
                // The six-month card is marked as recommended. Tapping it turns the trial off, so
                // the button label changes to the continue text.
                SubscriptionCard(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    title = stringResource(R.string._6_months),
                    description = secondPrice,
                    additionalInfo1 = stringResource(R.string.only) + yearlyMonthPrice + stringResource(
                        R.string.per_week
                    ),
                    enabled = selectedCard == EnabledCardType.Months_6,
                    isRecommended = true
                ) {
                    freeTrialEnabled = false
                    selectedCard = EnabledCardType.Months_6
                }
                Spacer(Modifier.height(11.dp))
                // The title and the price line are built by joining string resources with
                // firstPrice, so any spacing has to come from the resources. Tapping this card
                // turns the trial back on.
                SubscriptionCard(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    title = stringResource(R.string._3_day) + stringResource(R.string.free_trial),
                    description = "",
                    additionalInfo1 = stringResource(R.string.then) + firstPrice + stringResource(R.string.per_week),
                    enabled = selectedCard == EnabledCardType.Week,
                    isRecommended = false
                ) {
                    freeTrialEnabled = true
                    selectedCard = EnabledCardType.Week
                }
                Spacer(Modifier.weight(1f))
                // Maps the selected card to a product ID and passes it to onContinue. The label
                // depends only on freeTrialEnabled, which always matches the selected card.
                AnimatedContinueButton(
                    onClick = {
                        when (selectedCard) {
                            EnabledCardType.Week -> onContinue("water_eject_one_week")
                            EnabledCardType.Month -> onContinue("water_eject_one_month_subscription")
                            EnabledCardType.Months_6 -> onContinue("water_eject_six_month_subscription")
                            EnabledCardType.Year -> onContinue("water_eject_one_year_subscription_9_99")
                        }
                    },
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = if (freeTrialEnabled)
                        stringResource(R.string.try_for_free)
                    else
                        stringResource(R.string.continue_button_label)
                )

            } else {
                // Shown only while firstPrice is empty and the delayed check has fired. Cancelling
                // just hides the dialog and triggers no reload; it can only reappear after a price
                // value changes and the effect runs again.
                if (showDialog) {
                    Dialog(onDismissRequest = { showDialog = false }) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(32.dp),
                            colors = CardColors(
                                white,
                                white,
                                white,
                                white
                            ),
                        ) {
                            Column(
                                modifier = Modifier.padding(24.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.error),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = blue,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.W600,
                                        fontFamily = manrope,
                                        lineHeight = 22.sp,
                                    ),
                                )
                                Text(
                                    text = stringResource(R.string.please_check_your_network_connection_and_try_again),
                                    modifier = Modifier.padding(top = 10.dp),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = black,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.W400,
                                        fontFamily = manrope,
                                        lineHeight = 24.sp,
                                    ),
                                )
                                Row(
                                    modifier = Modifier
                                        .padding(top = 16.dp)
                                        .height(48.dp)
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(24.dp))
                                        .background(blue)
                                        .clickable {
                                            showDialog = false
                                        },
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = stringResource(R.string.cancel),
                                        textAlign = TextAlign.Center,
                                        style = TextStyle(
                                            color = white,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.W500,
                                            fontFamily = sfProDisplay,
                                            lineHeight = 20.sp,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
                // This heavy spacer takes the place of the plan section, so the footer still sits
                // near the bottom when no prices are shown.
                Spacer(Modifier.weight(10f))
            }
            Spacer(Modifier.weight(1f))
            // The auto-renewal notice and the links below are shown whether or not prices are
            // present.
            Text(
                text = stringResource(R.string.auto_renews_cancel_anytime),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = gray,
                fontSize = 11.sp,
                fontFamily = sfProText,
                textAlign = TextAlign.Center,
                lineHeight = 11.sp,
            )
            Spacer(Modifier.weight(0.5f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {
                // Each link calls its callback first and then vibrates the device; both links
                // weigh 1.5 around a 0.5 spacer.
                Text(
                    text = stringResource(R.string.terms_of_use_underlined),
                    modifier = Modifier
                        .weight(1.5f)
                        .clickable {
                            onTermsClick()
                            vibrateDevice(context)
                        },
                    color = gray,
                    fontSize = 12.sp,
                    fontFamily = sfProText,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 12.sp,
                )
                Spacer(Modifier.weight(0.5f))
                Text(
                    text = stringResource(R.string.privacy_policy_underline),
                    modifier = Modifier
                        .weight(1.5f)
                        .clickable {
                            onPrivacyClick()
                            vibrateDevice(context)
                        },
                    color = gray,
                    fontSize = 12.sp,
                    fontFamily = sfProText,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.End,
                    lineHeight = 12.sp,
                )
            }
        }
    }

}
/**
 * The preview starts on page 1 of 3 and passes empty prices, so it renders the no-price branch,
 * and the error dialog appears after three seconds in an interactive preview.
 */
@Composable
@Preview
fun ChoosePremiumContentPreview() {
    WaterEjectTheme {
        val pageState = rememberPagerState(1) { 3 }
        ChoosePremiumContent(largeTitle = false, pagerState = pageState, onContinue = {}, onLimitedVersion = {}, onTermsClick = {}, onPrivacyClick = {}, firstPrice = "", secondPrice = "", yearlyMonthPrice = "")
    }
}
