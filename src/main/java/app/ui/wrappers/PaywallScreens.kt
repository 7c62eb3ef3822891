/*
 * Builds three subscription paywall screens in Jetpack Compose, each split into a container that
 * loads prices and a page that draws them. A container reads prices from paywallViewModel into
 * state that starts as empty strings, creates a pager state sized by SLIDE_COUNT, resolves the
 * web-page titles, and hands all of it to its page. The page reports the chosen PlanSelection, the
 * close action and the terms and privacy taps back through callbacks. An empty price doubles as
 * the not-yet-loaded signal: it hides the plan choices and raises a price dialog. The full and
 * offer pages open with PaywallHeader, which lays a title and close button over a muted, looping
 * video from VideoPreview, and PaywallScreens at the end turns each chosen plan into its productId
 * for navigation.
 */
package app.ui.wrappers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import components.IconCircleButton
import components.PaywallTopBar
import components.PlanOption
import components.PriceDialogContent
import components.PrimaryButton
import device.isNetworkAvailable
import device.isTablet
import links.PRIVACY_URL
import links.TERMS_URL
import np.NPFog
import paywall.PlanSelection
import paywall.paywallViewModel
import slides.CompactSlide
import slides.OfferSlide
import slides.PaywallSlide
import slides.SLIDE_COUNT
import slides.autoScroll
import water.eject.speaker.cleaner.core.theme.AppColors
import water.eject.speaker.cleaner.core.theme.AppFonts
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * Full-height paywall with two plans, a video header and a white scrolling sheet. The caller owns
 * the prices and the pager state. The plan choice, trial flag and dialog flag live here in
 * remembered state, so they survive recomposition but reset when the page leaves composition.
 */
@Composable
fun PricingPage(
    pagerState: PagerState,
    weekPrice: String,
    yearPrice: String,
    isTablet: Boolean,
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val context = LocalContext.current
    // Starts on the weekly trial, so the first render marks the trial row as selected and the
    // button shows the free-trial label.
    var selectedPlan by remember { mutableStateOf<PlanSelection>(PlanSelection.Weekly) }
    // Kept in step with selectedPlan by both plan click handlers: yearly clears it and weekly sets
    // it. Only the button label reads it; onContinue receives selectedPlan alone.
    var requiresTrial by remember { mutableStateOf(true) }
    var showPriceDialog by remember { mutableStateOf(false) }

    // Each price change reruns this check. With both prices "" as the containers start, the dialog
    // opens; once both load, say "4.99" and "29.99", the rerun sets it to false. A dismissed
    // dialog can reopen if one price arrives while the other is still empty.
    LaunchedEffect(weekPrice, yearPrice) {
        showPriceDialog = weekPrice.isEmpty() || yearPrice.isEmpty()
    }
    // Keyed on pagerState, so autoScroll runs in a coroutine that is cancelled when the page
    // leaves composition or a different pager state is passed in.
    LaunchedEffect(pagerState) {
        pagerState.autoScroll()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Closing from the header is the limited-version path; PaywallContainer turns it into
        // onLimitedVersion(true).
        PaywallHeader(
            onClose = onLimitedVersion,
            title = stringResource(R.string.premium_choose_plan),
            isTablet = isTablet
        )
        // Rounded sheet below the video header
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .background(Color.White, RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Takes the first slot of the SpaceBetween column, so the arranged gap falls above the
            // pager instead of the pager sitting flush against the sheet's top edge.
            Spacer(Modifier.height(1.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(vertical = 16.dp)
                ) { page ->
                    PaywallSlide(page)
                }
                Spacer(Modifier.height(20.dp))
            }
            Column {
                // Both plan rows appear only once weekPrice is non-empty. Until then the sheet
                // shows only the slides, the button and the legal text.
                if (weekPrice.isNotEmpty()) {
                    val planLabel = stringResource(R.string.premium_yearly)
                    PlanOption(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        title = planLabel,
                        price = yearPrice,
                        selected = selectedPlan == PlanSelection.Yearly,
                        isBestValue = true,
                        onClick = {
                            selectedPlan = PlanSelection.Yearly
                            requiresTrial = false
                        }
                    )
                    Spacer(Modifier.height(11.dp))
                    // The title is the literal "3" joined directly to the resource text with no
                    // separator, so any space has to come from the resource itself.
                    val trialTitle = "3" + stringResource(R.string.premium_days_trial)
                    // A formatted string resource, whose id comes from NPFog.d, that receives
                    // weekPrice as its format argument.
                    val trialDescription = stringResource(NPFog.d(2116148581), weekPrice)
                    // The weekly row passes an empty price, so the weekly amount appears only
                    // inside the description.
                    PlanOption(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        title = trialTitle,
                        price = "",
                        description = trialDescription,
                        selected = selectedPlan == PlanSelection.Weekly,
                        isBestValue = false,
                        onClick = {
                            selectedPlan = PlanSelection.Weekly
                            requiresTrial = true
                        }
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
            // The label follows requiresTrial: the weekly choice gives the try-for-free text with
            // an appended arrow, and the yearly choice gives the subscribe text.
            val continueText = if (requiresTrial) {
                stringResource(R.string.premium_try_for_free) + " →"
            } else {
                stringResource(R.string.premium_subscribe)
            }
            // The lambda reads selectedPlan at tap time. If no rows are shown yet, it still sends
            // the weekly default.
            PrimaryButton(
                onClick = { onContinue(selectedPlan) },
                modifier = Modifier.padding(horizontal = 24.dp),
                text = continueText
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.premium_auto_renews),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = AppColors.Gray,
                    fontSize = 11.sp,
                    fontFamily = AppFonts.Body,
                    textAlign = TextAlign.Center,
                    lineHeight = 11.sp
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The callback runs only when isNetworkAvailable reports a connection for this
                    // context. An offline tap does nothing and shows no message.
                    Text(
                        text = stringResource(R.string.premium_terms),
                        modifier = Modifier.clickable { if (isNetworkAvailable(context)) onTermsClick() },
                        color = AppColors.Gray,
                        fontSize = 12.sp,
                        fontFamily = AppFonts.Body,
                        textDecoration = TextDecoration.Underline,
                        lineHeight = 12.sp
                    )
                    // Uses the same network check as the terms link; the SpaceBetween row pushes
                    // it to the end edge.
                    Text(
                        text = stringResource(R.string.premium_privacy),
                        modifier = Modifier.clickable { if (isNetworkAvailable(context)) onPrivacyClick() },
                        color = AppColors.Gray,
                        fontSize = 12.sp,
                        fontFamily = AppFonts.Body,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.End,
                        lineHeight = 12.sp
                    )
                }
            }
        }
    }

    // Drawn after the outer Column, so the dialog window covers the whole page. Dismissing it only
    // clears the flag until the next price change reruns the check above.
    if (showPriceDialog) {
        Dialog(onDismissRequest = { showPriceDialog = false }) {
            PriceDialogContent(onDismiss = { showPriceDialog = false })
        }
    }
}

/**
 * Wires PricingPage to the view model for one placement. Prices load per placement, the header
 * close is reported as onLimitedVersion(true), and the legal links open with their localized
 * titles.
 */
@Composable
fun PaywallContainer(
    placement: PaywallPlacement,
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: (Boolean) -> Unit,
    onOpenWeb: (String, String) -> Unit
) {
    val context = LocalContext.current
    val viewModel = paywallViewModel()
    var weekPrice by remember { mutableStateOf("") }
    var yearPrice by remember { mutableStateOf("") }
    // Created here rather than in the page, so the container owns the pager position and passes
    // the same state down.
    val pagerState = rememberPagerState { SLIDE_COUNT }

    // Keyed on placement, so a new placement reloads both prices. The calls run in order, so the
    // year price is requested only after the week price call returns, and the page sees weekPrice
    // filled first.
    LaunchedEffect(placement) {
        weekPrice = viewModel.getWeekPrice(placement)
        yearPrice = viewModel.getYearPrice(placement)
    }

    // Read during composition because stringResource is composable and cannot be called from the
    // click lambdas below, which capture these strings instead.
    val termsLabel = stringResource(R.string.web_terms_title)
    val privacyLabel = stringResource(R.string.web_privacy_title)
    // isTablet(context) is evaluated on every recomposition and only picks the header font size.
    PricingPage(
        pagerState = pagerState,
        weekPrice = weekPrice,
        yearPrice = yearPrice,
        isTablet = isTablet(context),
        onContinue = onContinue,
        onLimitedVersion = { onLimitedVersion(true) },
        onTermsClick = { onOpenWeb(termsLabel, TERMS_URL) },
        onPrivacyClick = { onOpenWeb(privacyLabel, PRIVACY_URL) }
    )
}

/**
 * Lighter plan page with no video header. It has a top bar with a faint close icon, an uppercase
 * title and a button that always reads as subscribe. Unlike PricingPage it keeps no trial flag and
 * starts on the yearly plan.
 */
@Composable
fun PricingPageCompact(
    pagerState: PagerState,
    weekPrice: String,
    yearPrice: String,
    isTablet: Boolean,
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val context = LocalContext.current
    // Defaults to yearly, so tapping the button before touching a row sends PlanSelection.Yearly.
    var selectedPlan by remember { mutableStateOf<PlanSelection>(PlanSelection.Yearly) }
    var showPriceDialog by remember { mutableStateOf(false) }

    // Sets the flag with the same empty-price rule as PricingPage; where the flag is read differs
    // here, as shown in the else branch below.
    LaunchedEffect(weekPrice, yearPrice) {
        showPriceDialog = weekPrice.isEmpty() || yearPrice.isEmpty()
    }
    LaunchedEffect(pagerState) {
        pagerState.autoScroll()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The title is empty and onTitleClick does nothing, so the bar serves only as the
                // close control.
                PaywallTopBar(
                    title = "",
                    iconRes = R.drawable.ic_close,
                    iconTint = AppColors.Gray.copy(alpha = 0.3f),
                    onTitleClick = {},
                    onClose = onLimitedVersion
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Kotlin's uppercase() applies locale-invariant rules; the font size steps from
                // 22sp to 32sp on tablets.
                val headerTitle = stringResource(R.string.premium_choose_plan).uppercase()
                Text(
                    text = headerTitle,
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = AppColors.TextPrimary,
                    fontSize = if (isTablet) 32.sp else 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.Title,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(32.dp))
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        contentPadding = PaddingValues(horizontal = 25.dp)
                    ) { page ->
                        CompactSlide(page)
                    }
                }
                // Gated on weekPrice, while the yearly row still takes its amount from yearPrice.
                if (weekPrice.isNotEmpty()) {
                    Spacer(Modifier.height(24.dp))
                    // Row clicks here only change selectedPlan; the button label below does not
                    // depend on the choice.
                    PlanOption(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        title = stringResource(R.string.premium_yearly),
                        price = yearPrice,
                        selected = selectedPlan == PlanSelection.Yearly,
                        isBestValue = true,
                        onClick = { selectedPlan = PlanSelection.Yearly }
                    )
                    Spacer(Modifier.height(11.dp))
                    val trialTitle = "3" + stringResource(R.string.premium_days_trial)
                    val trialDescription = stringResource(NPFog.d(2116148581), weekPrice)
                    PlanOption(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        title = trialTitle,
                        price = "",
                        description = trialDescription,
                        selected = selectedPlan == PlanSelection.Weekly,
                        isBestValue = false,
                        onClick = { selectedPlan = PlanSelection.Weekly }
                    )
                } else {
                    // Reached only while weekPrice is empty, so the dialog can appear only then,
                    // and only while the flag set by the effect above is true.
                    if (showPriceDialog) {
                        Dialog(onDismissRequest = { showPriceDialog = false }) {
                            PriceDialogContent(onDismiss = { showPriceDialog = false })
                        }
                    }
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(24.dp))
                // Always labelled subscribe, and sends selectedPlan as it stands at tap time.
                PrimaryButton(
                    onClick = { onContinue(selectedPlan) },
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = stringResource(R.string.premium_subscribe)
                )
                Spacer(Modifier.height(24.dp))
                Text(
                    text = stringResource(R.string.premium_auto_renews),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = AppColors.TextSecondary,
                    fontSize = 11.sp,
                    fontFamily = AppFonts.Body,
                    textAlign = TextAlign.Center,
                    lineHeight = 11.sp
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same network-gated links as PricingPage, drawn in primary text at half
                    // alpha.
                    Text(
                        text = stringResource(R.string.premium_terms),
                        modifier = Modifier.clickable { if (isNetworkAvailable(context)) onTermsClick() },
                        color = AppColors.TextPrimary.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontFamily = AppFonts.Body,
                        textDecoration = TextDecoration.Underline,
                        lineHeight = 12.sp
                    )
                    Text(
                        text = stringResource(R.string.premium_privacy),
                        modifier = Modifier.clickable { if (isNetworkAvailable(context)) onPrivacyClick() },
                        color = AppColors.TextPrimary.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontFamily = AppFonts.Body,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.End,
                        lineHeight = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Settings container: unlike PaywallContainer it takes no placement, loads prices once and passes
 * onLimitedVersion through unchanged.
 */
@Composable
fun PricingPageCompactContainer(
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: () -> Unit,
    onOpenWeb: (String, String) -> Unit
) {
    val context = LocalContext.current
    val viewModel = paywallViewModel()
    var weekPrice by remember { mutableStateOf("") }
    var yearPrice by remember { mutableStateOf("") }
    val pagerState = rememberPagerState { SLIDE_COUNT }

    // Keyed on Unit, so prices load once per entry into composition using the no-argument view
    // model calls; the week price again arrives before the year price.
    LaunchedEffect(Unit) {
        weekPrice = viewModel.getWeekPrice()
        yearPrice = viewModel.getYearPrice()
    }

    val termsLabel = stringResource(R.string.web_terms_title)
    val privacyLabel = stringResource(R.string.web_privacy_title)
    PricingPageCompact(
        pagerState = pagerState,
        weekPrice = weekPrice,
        yearPrice = yearPrice,
        isTablet = isTablet(context),
        onContinue = onContinue,
        onLimitedVersion = onLimitedVersion,
        onTermsClick = { onOpenWeb(termsLabel, TERMS_URL) },
        onPrivacyClick = { onOpenWeb(privacyLabel, PRIVACY_URL) }
    )
}

/**
 * Single-plan special offer that shows only the yearly price in large type. The button always
 * sends PlanSelection.Yearly, so no plan state is kept here.
 */
@Composable
fun OfferPage(
    pagerState: PagerState,
    yearPrice: String,
    isTablet: Boolean,
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val context = LocalContext.current
    // True in Android Studio previews, where it swaps the video header below for a static box.
    val isInspectionMode = LocalInspectionMode.current
    var showPriceDialog by remember { mutableStateOf(false) }

    // Only the yearly price matters here: "" opens the dialog, and a loaded value closes it on the
    // rerun.
    LaunchedEffect(yearPrice) {
        showPriceDialog = yearPrice.isEmpty()
    }
    LaunchedEffect(pagerState) {
        pagerState.autoScroll()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(Color.Black)
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In previews no ExoPlayer or lifecycle observer is created. The 220dp box and the 32dp
        // circle at 16dp start and 56dp top mirror the header's close-button position.
        if (isInspectionMode) {
            // Static placeholder for the video header in previews
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(AppColors.HeaderBackground)
            ) {
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 56.dp)
                        .size(32.dp)
                        .background(AppColors.Surface.copy(alpha = 0.1f), CircleShape)
                )
            }
        } else {
            PaywallHeader(
                onClose = onLimitedVersion,
                title = stringResource(R.string.premium_special_offer),
                isTablet = isTablet
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(AppColors.Surface, RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentPadding = PaddingValues(horizontal = 25.dp)
                ) { page ->
                    OfferSlide(page)
                }
            }
            // When a price is shown, this spacer and the one after the price both have weight 1,
            // so spare height is split evenly. For example, 80dp spare gives 40dp above and 40dp
            // below the price block.
            Spacer(Modifier.weight(1f))
            // Padding on an empty Spacer makes it 32dp tall (16dp above and 16dp below), a fixed
            // gap added to the weighted one.
            Spacer(Modifier.padding(16.dp))
            // The price block and buy button exist only once yearPrice is loaded. Without it the
            // page offers only the legal text and the close button.
            if (yearPrice.isNotEmpty()) {
                val continueText = stringResource(R.string.premium_yearly).uppercase()
                Text(
                    text = continueText,
                    color = AppColors.TextPrimary,
                    fontSize = if (isTablet) 30.sp else 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.Title,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = yearPrice,
                    color = AppColors.TextPrimary,
                    fontSize = if (isTablet) 64.sp else 48.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.Title,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.padding(16.dp))
                Spacer(Modifier.weight(1f))
                // Always sends the yearly plan, since the offer page keeps no selection.
                PrimaryButton(
                    onClick = { onContinue(PlanSelection.Yearly) },
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = stringResource(R.string.premium_subscribe)
                )
            } else {
                // The Dialog sits in this branch of the tree but draws in its own window over the
                // page.
                if (showPriceDialog) {
                    Dialog(onDismissRequest = { showPriceDialog = false }) {
                        PriceDialogContent(onDismiss = { showPriceDialog = false })
                    }
                }
                // Weighted against the spacer above at 10 to 1. For example, 110dp of spare height
                // gives 10dp above and 100dp here, which pushes the legal text toward the bottom.
                Spacer(Modifier.weight(10f))
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.premium_auto_renews),
                modifier = Modifier.padding(horizontal = 32.dp),
                color = AppColors.TextSecondary,
                fontSize = 10.sp,
                fontFamily = AppFonts.Body,
                textAlign = TextAlign.Center,
                lineHeight = 12.sp
            )
            // The weights 1.5, 0.5 and 1.5 sum to 3.5, so each link gets about 43% of the width
            // and the gap about 14%. For example, 300dp gives roughly 129dp, 43dp and 129dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // The underline comes from both this span and the textDecoration argument below.
                val termsText = buildAnnotatedString {
                    withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                        append(stringResource(R.string.premium_terms))
                    }
                }
                Text(
                    text = termsText,
                    modifier = Modifier
                        .weight(1.5f)
                        .clickable { if (isNetworkAvailable(context)) onTermsClick() },
                    color = AppColors.TextPrimary.copy(alpha = 0.5f),
                    fontSize = 10.sp,
                    fontFamily = AppFonts.Body,
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 10.sp
                )
                Spacer(Modifier.weight(0.5f))
                val privacyText = buildAnnotatedString {
                    withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                        append(stringResource(R.string.premium_privacy))
                    }
                }
                Text(
                    text = privacyText,
                    modifier = Modifier
                        .weight(1.5f)
                        .clickable { if (isNetworkAvailable(context)) onPrivacyClick() },
                    color = AppColors.TextPrimary.copy(alpha = 0.5f),
                    fontSize = 10.sp,
                    fontFamily = AppFonts.Body,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.End,
                    lineHeight = 10.sp
                )
            }
        }
    }
}

/**
 * Offer container that loads only the yearly price, once per entry into composition, and passes
 * close straight through.
 */
@Composable
fun OfferContainer(
    onContinue: (PlanSelection) -> Unit,
    onLimitedVersion: () -> Unit,
    onOpenWeb: (String, String) -> Unit
) {
    val context = LocalContext.current
    val viewModel = paywallViewModel()
    val pagerState = rememberPagerState { SLIDE_COUNT }
    var yearPrice by remember { mutableStateOf("") }

    // A single call, so the dialog rule in OfferPage switches once, from "" to the loaded value.
    LaunchedEffect(Unit) {
        yearPrice = viewModel.getYearPrice()
    }

    val termsLabel = stringResource(R.string.web_terms_title)
    val privacyLabel = stringResource(R.string.web_privacy_title)
    OfferPage(
        pagerState = pagerState,
        yearPrice = yearPrice,
        isTablet = isTablet(context),
        onContinue = onContinue,
        onLimitedVersion = onLimitedVersion,
        onTermsClick = { onOpenWeb(termsLabel, TERMS_URL) },
        onPrivacyClick = { onOpenWeb(privacyLabel, PRIVACY_URL) }
    )
}

/**
 * A Box that layers VideoPreview, the close button and the title. Later children draw over earlier
 * ones, so the button and title sit on top of the video.
 */
@Composable
fun PaywallHeader(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    title: String,
    isTablet: Boolean
) {
    val context = LocalContext.current
    var lifecycleEvent by remember { mutableStateOf<Lifecycle.Event?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> lifecycleEvent = event }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(modifier = modifier.background(AppColors.HeaderBackground)) {
        VideoPreview()
        // The clip comes before the size and background in the chain, so the translucent
        // background of the 32dp button is drawn as a circle.
        IconCircleButton(
            modifier = Modifier
                .padding(start = 16.dp, top = 56.dp)
                .clip(CircleShape)
                .size(32.dp)
                .background(AppColors.HeaderBackground.copy(alpha = 0.1f)),
            iconRes = R.drawable.ic_close,
            tint = AppColors.Surface,
            onClick = { onClose() }
        )
        // Uppercased here, so callers pass titles in normal case. The title is aligned to the
        // bottom centre of the Box, whose height comes from the 16:9 video.
        val normalisedTitle = title.uppercase()
        Text(
            text = normalisedTitle,
            modifier = Modifier
                .padding(vertical = 10.dp)
                .align(Alignment.BottomCenter),
            color = Color.White,
            fontSize = if (isTablet) 32.sp else 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.Title,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Plays the raw ad_voice resource muted and looping in a full-width 16:9 surface. It pauses and
 * resumes with the host lifecycle and releases the player when the composable leaves composition.
 */
@Composable
fun VideoPreview(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered per context; the URI names the raw resource by package name and resource id.
    val uri = remember(context) {
        "android.resource://${context.packageName}/${R.raw.ad_voice}".toUri()
    }
    // Muted, looping preview video
    val player = remember(context, uri) {
        // Built once per context and uri. prepare() runs after the item and settings are set;
        // playWhenReady starts playback as soon as the media is ready, and REPEAT_MODE_ONE
        // restarts the same item at its end.
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
            repeatMode = Player.REPEAT_MODE_ONE
            volume = 0f
            playWhenReady = true
            prepare()
        }
    }
    // The surface only displays frames; this composable owns the player's configuration and
    // lifetime.
    PlayerSurface(
        player = player,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
    )
    // Keyed on both owner and player, so the observer is re-registered if either changes. Pause
    // and resume follow the screen going to the background and coming back.
    DisposableEffect(lifecycleOwner, player) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> player.pause()
                Lifecycle.Event.ON_RESUME -> player.play()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Frees the player's resources when the effect is disposed; a released ExoPlayer
            // cannot be played again.
            player.release()
        }
    }
}

/**
 * The three paywalls as the navigation graph calls them. Each hands the chosen plan on as its
 * store product id.
 */
object PaywallScreens {
    /** The placement paywall (start, onboarding, feature gates); the close asks for the limited version. */
    @Composable
    fun choosePremiumScreen(
        placement: PaywallPlacement,
        onBuy: (String) -> Unit,
        onLimitedVersion: (Boolean) -> Unit,
        onOpenWeb: (String, String) -> Unit
    ) = PaywallContainer(placement, { plan -> onBuy(plan.productId) }, onLimitedVersion, onOpenWeb)

    /** The settings paywall. */
    @Composable
    fun settingsPaywall(onBuy: (String) -> Unit, onClose: () -> Unit, onOpenWeb: (String, String) -> Unit) =
        PricingPageCompactContainer({ plan -> onBuy(plan.productId) }, onClose, onOpenWeb)

    /** The special offer. */
    @Composable
    fun specialOfferPaywall(onBuy: (String) -> Unit, onClose: () -> Unit, onOpenWeb: (String, String) -> Unit) =
        OfferContainer({ plan -> onBuy(plan.productId) }, onClose, onOpenWeb)
}
