package app.onboarding

import analytics.AnalyticsLogger
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.cleaner.ui.GradientButton
import kotlinx.coroutines.launch
import org.json.JSONObject
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.HorizontalBlueIntensive

/** The number of onboarding pages that OnboardingPageContent draws. */
const val ONBOARDING_PAGE_COUNT = 3

/** Pager over the onboarding pages with a continue button pinned to the bottom. */
@Composable
fun OnboardingPager(
    pagerState: PagerState,
    onContinueClick: (PagerState) -> Unit,
) {
    val context = LocalContext.current
    // Each page shown is logged once, counted from 1.
    LaunchedEffect(pagerState.currentPage) {
        AnalyticsLogger.logEvent(context, "onboarding_screen_id", JSONObject().put("screen_id", pagerState.currentPage + 1))
    }
    Box(Modifier.fillMaxSize()) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            OnboardingPageContent(page)
        }
        // The label is the localized onboarding_continue string followed by a space and a right
        // arrow.
        GradientButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 60.dp)
                .padding(horizontal = 24.dp),
            brush = HorizontalBlueIntensive,
            text = stringResource(R.string.onboarding_continue) + " \u2192",
            onClick = { onContinueClick(pagerState) },
        )
    }
}

/**
 * Marks onboarding as shown and displays the onboarding pager. Continue steps to the next page;
 * on the last page it calls onFinish.
 */
@Composable
fun OnboardingFlow(onFinish: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState(pageCount = { ONBOARDING_PAGE_COUNT })
    // The key is Unit, so the flag is written once, when onboarding first shows.
    LaunchedEffect(Unit) {
        OnboardingPrefsCoroutine(context, 0)()
    }
    OnboardingPager(pagerState) { state ->
        if (state.currentPage < state.pageCount - 1) {
            scope.launch { state.animateScrollToPage(state.currentPage + 1) }
        } else {
            onFinish()
        }
    }
}
