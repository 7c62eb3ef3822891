/*
 * Composes the three screens of the eject flow: a ready screen, an ejecting screen that shows
 * progress through five image stages, and a summary of three speakers. Each route reads view-model
 * flows with collectAsState and starts work or listens for navigation events in LaunchedEffect
 * blocks keyed on Unit. It then hands plain values and callbacks to a stateless content
 * composable, which only draws them and reports clicks back. The ejecting route also ties a
 * vibrator to the lifecycle through an observer that shares mutable holders with its onDispose
 * block. These screens leave only through the navigation callbacks their caller supplies.
 */
package water.eject.speaker.cleaner.features.watereject

import android.os.Vibrator
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.billing.PulseVibrator
import app.cleaner.ui.CleanerHint
import app.cleaner.ui.GradientButton
import app.cleaner.ui.SummaryItem
import app.cleaner.ui.TypeSelector
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import dialogs.ResultDialog
import kotlin.jvm.internal.Ref
import topbar.TopBar
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.theme.AppFontFamily
import water.eject.speaker.cleaner.core.theme.BackgroundColor
import water.eject.speaker.cleaner.core.theme.HorizontalBlueIntensive
import water.eject.speaker.cleaner.core.theme.HorizontalBlueLight
import water.eject.speaker.cleaner.core.theme.TextColor
import water.eject.speaker.cleaner.features.watereject.model.SummaryItemState

const val flagA = 0
const val flagB = 0
const val flagC = 0
const val flagD = 0
const val flagE = 0
const val flagF = 0

/**
 * Stateless start screen. Tapping the central image calls onEject, and the selector reports a
 * duration in seconds through onSelectDuration. From state it reads only selectedEjectType.
 */
@Composable
fun ReadyContent(
    state: WaterEjectState,
    onEject: () -> Unit,
    onSelectDuration: (Int) -> Unit,
    onSettings: () -> Unit,
    onStart: () -> Unit,
) {
    // A Box, so the selector Row declared after the Column can overlay the scrolling content
    // instead of being laid out below it.
    Box(modifier = Modifier.fillMaxSize()) {
        val context = LocalContext.current
        // The padding comes after verticalScroll, so it adds 80.dp of empty space at the end of
        // the scrolled content instead of shrinking the visible area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 80.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The settings icon calls onStart; onSettings is not used by this screen.
                TopBar(
                    title = stringResource(R.string.home_screen_title),
                    icon = R.drawable.ic_settings,
                    onIconClick = onStart,
                    onBackClick = {},
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.cleaner_title),
                    style = TextStyle(
                        color = TextColor,
                        fontSize = 32.sp,
                        fontWeight = FontWeight(300),
                        fontFamily = AppFontFamily,
                        textAlign = TextAlign.Center,
                    ),
                )
                Spacer(modifier = Modifier.height(40.dp))
                // Caps the artwork block at 420.dp tall, so on short screens it cannot push the
                // rest of the column out of view.
                Box(
                    modifier = Modifier.heightIn(max = 420.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The 80.dp bottom padding shrinks the area the children are centred in, so
                    // the circles and the main image sit 40.dp above the centre of the outer box.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .padding(bottom = 80.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The composition loads from assets asynchronously and is null until
                        // ready; LottieAnimation draws nothing until then.
                        val circlesComposition by rememberLottieComposition(
                            LottieCompositionSpec.Asset("lottie_anim_circles.json")
                        )
                        // With the library's default of one iteration the animation plays once and
                        // then holds its last frame.
                        val circlesProgress = animateLottieCompositionAsState(circlesComposition)
                        // Drawn first, so the 200.dp image and the press graphic paint over it.
                        // Progress is passed as a lambda and read lazily, not as a value captured
                        // at composition.
                        LottieAnimation(
                            circlesComposition,
                            { circlesProgress.progress },
                            Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                        )
                        // The only element that starts ejecting. The clip comes before clickable,
                        // so its ripple is confined to the circle.
                        Image(
                            painter = painterResource(R.drawable.img_cleaner_main),
                            contentDescription = null,
                            modifier = Modifier
                                .size(200.dp)
                                .clip(CircleShape)
                                .clickable { onEject() },
                        )
                        // Aligned to the end of the box, then moved 73.dp in and 30.dp down; the
                        // offset does not change the layout size.
                        Image(
                            painter = painterResource(R.drawable.press_component),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 73.dp)
                                .offset(y = 30.dp)
                                .align(Alignment.CenterEnd),
                        )
                    }
                }
            }
        }
        // Declared after the Column, so it draws on top of the scrolling content, anchored to the
        // bottom of the Box.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(end = 16.dp, bottom = 100.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Takes all spare width, pushing TypeSelector to the end edge.
            Spacer(modifier = Modifier.weight(1f))
            // The selector hands back the chosen type, but only its durationSeconds reaches the
            // caller. The caller therefore stores seconds and must turn them back into
            // selectedEjectType itself.
            TypeSelector(state.selectedEjectType) { onSelectDuration(it.durationSeconds) }
        }
    }
}

/**
 * Connects WaterEjectingViewModel to EjectingContent. The view model drives progress, stage and
 * navigation through flows, and this route only forwards them. The route owns the vibrator for as
 * long as it is composed.
 */
@Composable
fun WaterEjectingRoute(
    onBack: () -> Unit,
    onDone: () -> Unit,
    onSettings: () -> Unit,
    viewModel: WaterEjectingViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Each flow is collected as its own State, so an emission from either one recomposes the route
    // and builds a new WaterEjectingState.
    val imageIndex by viewModel.currentImageIndex.collectAsState()

    val progress by viewModel.ejectingPercent.collectAsState()

    // Keyed on Unit, so start() runs once each time the route enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.startEjecting()
    }
    // These collectors live only while the route is composed; leaving the screen cancels them.
    LaunchedEffect(Unit) {
        // collect never returns while the screen is shown, so every emission calls onBack again,
        // not just the first.
        viewModel.navigateBack.collect { onBack() }
    }
    LaunchedEffect(Unit) {
        viewModel.navigateToCompleted.collect { onDone() }
    }
    // Vibrates while the screen is shown; going to the background stops the playback, and coming
    // back closes the screen.
    DisposableEffect(lifecycleOwner) {
        // A mutable holder shared by reference between the observer and onDispose. Whatever
        // vibrator it holds at disposal time is the one that gets cancelled.
        val vibratorRef = Ref.ObjectRef<Vibrator?>()
        vibratorRef.element = PulseVibrator.vibratorFor(context)
        // Starts false, the default for Ref.BooleanRef. Only the observer sees this flag; the
        // route never reads it.
        val stopped = Ref.BooleanRef()
        val observer = VibrationLifecycleObserver(vibratorRef, viewModel, stopped, onBack, context)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Keyed on lifecycleOwner, so a new owner gets a fresh observer and the old one is always
        // removed first.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Cancels before clearing, so the vibration stops even if the observer dropped out
            // first. Clearing leaves any late reader of the holder with nothing to cancel.
            vibratorRef.element?.cancel()
            vibratorRef.element = null
        }
    }

    // The number on screen comes from state.ejectingPercent, which is the same progress value.
    EjectingContent(
        state = WaterEjectingState(progress, imageIndex),
        percent = progress,
        onStop = { viewModel.onStopClicked() },
        onSettings = onSettings,
    )
}

/**
 * Stateless ejecting screen. currentImageIndex must stay in 0..4, because pulses[index] throws for
 * any other value. Stop is reported only through onStop.
 */
@Composable
fun EjectingContent(
    state: WaterEjectingState,
    percent: Int,
    onStop: () -> Unit,
    onSettings: () -> Unit,
) {
    // Maps stage to drawable by position; for example, stage 2 shows eject_btn_3. The list is
    // rebuilt on each recomposition and holds exactly five entries.
    val pulses = listOf(
        R.drawable.eject_btn_1,
        R.drawable.eject_btn_2,
        R.drawable.eject_btn_3,
        R.drawable.eject_btn_4,
        R.drawable.eject_btn_5,
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TopBar(
            title = stringResource(R.string.home_screen_title),
            icon = R.drawable.ic_settings,
            onIconClick = onSettings,
            onBackClick = {},
        )
        // Scrolls under the fixed top bar, so the bar stays visible while the artwork and controls
        // scroll on small screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 80.dp on each side narrows the hint text column; on a 411.dp-wide screen, for
            // example, it leaves 251.dp for the text.
            CleanerHint(Modifier.padding(horizontal = 80.dp))
            // Square box at most 500.dp tall, so the circles and pulse image share one centre.
            Box(
                modifier = Modifier
                    .heightIn(max = 500.dp)
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center,
            ) {
                val circlesComposition by rememberLottieComposition(
                    LottieCompositionSpec.Asset("lottie_anim_circles.json")
                )
                // Plays once, the same as on the ready screen.
                val circlesProgress = animateLottieCompositionAsState(circlesComposition)
                LottieAnimation(
                    circlesComposition,
                    { circlesProgress.progress },
                    Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .aspectRatio(1f),
                )
                // The stage (0..4) picks the pulse image. Each change of stage cross-fades the old
                // pulse image out and the new one in.
                AnimatedContent(
                    targetState = state.currentImageIndex,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "image_transition",
                ) { index ->
                    Image(
                        painter = painterResource(pulses[index]),
                        contentDescription = null,
                    )
                }
            }
            // spacedBy adds 24.dp between children. Combined with the 18.dp Spacer, the drops and
            // the text row end up 24 + 18 + 24 = 66.dp apart.
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val dropsComposition by rememberLottieComposition(
                    LottieCompositionSpec.Asset("lottie_anim_drops.json")
                )
                // Plays once.
                val dropsProgress = animateLottieCompositionAsState(dropsComposition)
                LottieAnimation(
                    dropsComposition,
                    { dropsProgress.progress },
                    Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(18.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.cleaner_sending_pulses),
                        style = TextStyle(
                            color = TextColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = AppFontFamily,
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                        ),
                    )
                    // Shows the integer percent directly; 45, for example, is shown as "45%". No
                    // clamping happens here, so values above 100 would appear as they are.
                    Text(
                        text = "${state.ejectingPercent}%",
                        style = TextStyle(
                            color = TextColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.W900,
                            fontFamily = AppFontFamily,
                            platformStyle = PlatformTextStyle(includeFontPadding = false),
                        ),
                    )
                }
                // Only calls onStop. The route turns that into viewModel.onStopClicked, and any
                // resulting navigation arrives through the view model's flows.
                GradientButton(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    brush = HorizontalBlueLight,
                    text = stringResource(R.string.cleaner_stop),
                    textColor = TextColor,
                    onClick = { onStop() },
                )
            }
        }
    }
}

/**
 * Connects WaterEjectionCompletedViewModel to SummaryContent. It owns the three row states,
 * forwards the view model's navigation events to the callbacks, and shows the rating dialog on
 * request.
 */
@Composable
fun SummaryRoute(
    onCheckSound: () -> Unit,
    onSettings: () -> Unit,
    onHome: () -> Unit,
    viewModel: WaterEjectionCompletedViewModel = hiltViewModel(),
) {
    // Captured here because onRateUsResult takes a Context, and the dialog's callback runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Exactly three entries, because SummaryContent reads list[0], list[1] and list[2] with no
    // bounds check. Each entry is its own state, so updating one recomposes the screen.
    val items = remember { List(3) { mutableStateOf(SummaryItemState(false, false)) } }
    val isDialogVisible by viewModel.showRateUsDialog.collectAsState()

    // Disabled, so this handler never runs and system back falls through to the next enabled
    // handler.
    BackHandler(enabled = false) { onHome() }

    // Runs once when the route enters composition and marks every speaker as done and successful,
    // so the initial false/false values are only visible for the first frame.
    LaunchedEffect(Unit) {
        items.forEach { it.value = SummaryItemState(true, true) }
    }
    LaunchedEffect(Unit) {
        // Every emission calls onCheckSound. The summary's check-sound button also calls it
        // directly, so the callback has two sources.
        viewModel.navigateToSoundTest.collect { onCheckSound() }
    }
    LaunchedEffect(Unit) {
        viewModel.navigateToHome.collect { onHome() }
    }

    // The continue button only asks the view model, which answers through navigateToHome.
    SummaryContent(
        list = items.mapTo(ArrayList(items.size)) { it.value },
        onSettings = onSettings,
        onCheckSound = onCheckSound,
        onContinue = { viewModel.onContinueClicked() },
    )
    // The dialog stays in composition only while isDialogVisible is true; its result is passed on
    // with the current context.
    if (isDialogVisible) {
        ResultDialog { viewModel.onRateUsResult(context, it) }
    }
}

/**
 * Stateless summary screen. list must hold at least three entries: index 0 is the top speaker, 1
 * the bottom speaker and 2 the whole sound system. Any further entries are ignored.
 */
@Composable
fun SummaryContent(
    list: ArrayList<SummaryItemState>,
    onSettings: () -> Unit,
    onCheckSound: () -> Unit,
    onContinue: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(BackgroundColor)
            .verticalScroll(rememberScrollState())
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            TopBar(
                title = stringResource(R.string.home_screen_title),
                icon = R.drawable.ic_settings,
                onIconClick = onSettings,
                onBackClick = {},
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.summary_title),
                style = TextStyle(
                    color = TextColor,
                    fontSize = 32.sp,
                    fontWeight = FontWeight(300),
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                ),
            )
        }
        // Fills the height available but never more than 400.dp, leaving room for the buttons
        // below.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .heightIn(max = 400.dp)
                .padding(horizontal = 24.dp)
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The first row has 24.dp of top padding and the next two have 8.dp, so the rows form
            // a group set apart from the title.
            SummaryItem(
                Modifier.padding(top = 24.dp),
                R.drawable.ic_mob_top,
                stringResource(R.string.summary_top_speaker),
                list[0].visible,
                list[0].doneVisible,
            )
            SummaryItem(
                Modifier.padding(top = 8.dp),
                R.drawable.ic_mob_bottom,
                stringResource(R.string.summary_bottom_speaker),
                list[1].visible,
                list[1].doneVisible,
            )
            SummaryItem(
                Modifier.padding(top = 8.dp),
                R.drawable.ic_full_sound,
                stringResource(R.string.summary_sound_system),
                list[2].visible,
                list[2].doneVisible,
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Calls onCheckSound directly, without asking the view model.
            GradientButton(
                brush = HorizontalBlueLight,
                text = stringResource(R.string.summary_check_sound),
                textColor = TextColor,
                onClick = { onCheckSound() },
            )
            // Continue goes through onContinue, and the route passes that on to the view model,
            // which decides when navigateToHome fires.
            GradientButton(
                modifier = Modifier.padding(top = 16.dp),
                brush = HorizontalBlueIntensive,
                text = stringResource(R.string.summary_continue),
                onClick = { onContinue() },
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
