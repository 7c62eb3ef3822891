package components

import a3.q_2
import a3.u_2
import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.navigation.serialization.i_2
import app.dispatch2.b0_2
import app.dispatch2.n2_2
import app.dispatch2.s1_2
import d2.r_2
import d4.k0_2
import d4.x_2
import f2.e1_2
import f2.n
import f2.o
import f2.t_2
import f2.y0_2
import g4.s_2
import kotlin.collections.y_2
import app.ui.lambdas.c1_2
import app.ui.lambdas.g1_2
import t2.m_2
import t2.p_2
import theme.AppColors
import theme.AppTypography
import water.eject.speaker.cleaner.R
import x1.e_2
import x2.g_2

@JvmField
val composableContent = n2.c_2(1817236168, x_2(26), false)

/**
 * Hosts content inside the r1.i_2.a container and passes it onFrequencyChange. Each parameter owns
 * a 3-bit slot in changed/dirty: modifier at 6, onFrequencyChange at 48, content at 384.
 */
fun frequencyContainer(
    modifier: p_2,
    onFrequencyChange: Function1<*, *>,
    content: n2.c_2,
    composer: o,
    changed: Int
) {
    var dirty: Int
    val composerImpl = composer as t_2
    composerImpl.Y(-1572210535)
    // A zero slot means the caller gave no change info, so the composer check writes 4 (changed)
    // or 2 (same) into it.
    if ((changed and 6) == 0) {
        dirty = (if (composerImpl.f(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 48) == 0) {
        dirty = (if (composerImpl.h(onFrequencyChange)) 32 else 16) or dirty
    }
    if ((changed and 384) == 0) {
        dirty = (if (composerImpl.h(content)) 256 else 128) or dirty
    }
    // 147 is bit 0 plus the "same" bits of all three slots. When dirty and 147 equals 146, every
    // argument is unchanged, and R() skips the body.
    if (composerImpl.O(dirty and 1, (dirty and 147) != 146)) {
        r1.i_2.a(
            modifier,
            null,
            n2.i_2.c(
                444568323,
                i_2(3, content, onFrequencyChange),
                composerImpl
            ),
            composerImpl,
            (dirty and 14) or 0xC00
        )
    } else {
        composerImpl.R()
    }
    // The restart callback captures the original arguments and changed, so this function alone can
    // be rerun later.
    val scope = composerImpl.r()
    if (scope != null) {
        scope.d = r_2(modifier, onFrequencyChange, content, changed, 6)
    }
}

fun waveAnimation(modifier: p_2, amplitude: Float, active: Boolean, composer: o, changed: Int) {
    val composerImpl = composer as t_2
    composerImpl.Y(-1171530017)
    // Amplitude uses slot 32/16 and active uses slot 256/128. The modifier is not checked; its
    // bits come from changed as given.
    val dirty = (if (composerImpl.c(amplitude)) 32 else 16) or
            changed or
            (if (composerImpl.g(active)) 256 else 128)
    if (composerImpl.O(dirty and 1, (dirty and 147) != 146)) {
        // The phase state is created only on the first composition, starting at 10. Later calls
        // reuse the same instance, so the animator and drawer share it.
        var phaseState = composerImpl.L()
        val empty = n.a
        if (phaseState === empty) {
            phaseState = e1_2(10.0f)
            composerImpl.h0(phaseState)
        }
        val phase = phaseState as y0_2
        val activeBits = dirty and 896
        val amplitudeBits = dirty and 112
        // A slot equal to 32 or 256 means that argument changed. The remembered animator is then
        // replaced so it sees the new values.
        val animatorInvalid = (activeBits == 256) or (amplitudeBits == 32)
        var animator = composerImpl.L()
        if (animatorInvalid || animator === empty) {
            animator = WavePhaseAnimator(active, amplitude, phase, null)
            composerImpl.h0(animator)
        }
        f2.i_2.g(amplitude, active, animator as Function2<*, *, *>, composerImpl)
        val drawerInvalid = (amplitudeBits == 32) or (activeBits == 256)
        var drawer = composerImpl.L()
        // The drawer is rebuilt under the same conditions as the animator. Otherwise it would keep
        // drawing with a stale amplitude or active flag.
        if (drawerInvalid || drawer === empty) {
            drawer = WaveCanvasDrawer(amplitude, active, phase)
            composerImpl.h0(drawer)
        }
        m1.p_2.a(modifier, drawer as Function1<*, *>, composerImpl, 6)
    } else {
        composerImpl.R()
    }
    val scope = composerImpl.r()
    if (scope != null) {
        scope.d = WaveAnimationRestart(modifier, amplitude, active, changed)
    }
}

fun swipeHint(modifier: p_2, title: String, description: String, onClick: Function0<*>, composer: o, changed: Int) {
    var flags: Int
    val composerImpl = composer as t_2
    composerImpl.Y(902336010)
    if ((changed and 6) == 0) {
        flags = (if (composerImpl.f(modifier)) 4 else 2) or changed
    } else {
        flags = changed
    }
    if ((changed and 48) == 0) {
        flags = flags or (if (composerImpl.f(title)) 32 else 16)
    }
    if ((changed and 384) == 0) {
        flags = flags or (if (composerImpl.f(description)) 256 else 128)
    }
    if ((changed and 3072) == 0) {
        // The fixed drawable id and the constant true still take their own slots, so the later bit
        // positions stay aligned.
        flags = flags or (if (composerImpl.d(R.drawable.ic_swipe)) 2048 else 1024)
    }
    if ((changed and 24576) == 0) {
        flags = flags or (if (composerImpl.g(true)) 16384 else 8192)
    }
    val dirty = if ((changed and 196608) == 0) {
        flags or (if (composerImpl.h(onClick)) 131072 else 65536)
    } else {
        flags
    }
    // 74898 is the sum of the "same" bits of all six slots (2+16+128+1024+8192+65536). Adding bit
    // 0 gives the mask 74899.
    if (composerImpl.O(dirty and 1, (dirty and 74899) != 74898)) {
        val context = composerImpl.j(AndroidCompositionLocals_androidKt.b) as Context
        val sized = g1_2.a(modifier, 56f)
        val shape = e_2.a
        val background = m1.p_2.e(g_2.b(sized, shape), q_2.c(4294177779L), shape)
        val black = u_2.d
        val borderColors = y_2.h(
            u_2(u_2.b(black, 0.1f)),
            u_2(u_2.b(black, 0.8f))
        )
        val padded = r1.i_2.o(m1.p_2.f(background, 0.5f, di.d_2.v(borderColors), shape), 11f, 0.0f, 2)
        val rowPolicy = c1_2.a(r1.g_2.a, t2.c_2.A0, composerImpl, 48)
        val rowHash = composerImpl.T.hashCode()
        val rowLocals = composerImpl.l()
        val rowModifier = t2.a_2.b(composerImpl, padded)
        val nodeFactory = t3.f_2.b
        // Emits one layout node. The factory is passed only when S is set; then policy, locals,
        // hash and modifier are applied in this order.
        composerImpl.a0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.k0()
        }
        val setMeasurePolicy = t3.f_2.e
        f2.i_2.D(composerImpl, rowPolicy, setMeasurePolicy)
        val setLocals = t3.f_2.d
        f2.i_2.D(composerImpl, rowLocals, setLocals)
        val setHash = t3.f_2.f
        f2.i_2.v(composerImpl, rowHash, setHash)
        val applyHash = t3.f_2.g
        f2.i_2.z(composerImpl, applyHash)
        val setModifier = t3.f_2.c
        f2.i_2.D(composerImpl, rowModifier, setModifier)
        composerImpl.W(877655080)
        val companion = m_2.a
        val iconBoxModifier = m1.p_2.e(
            g_2.i(g_2.b(g1_2.c(r1.i_2.o(companion, 0.0f, 8f, 1), 40f), shape), 3f, null, 0L, 0L, 30),
            AppColors.iconBackground,
            q_2.b
        )
        val boxPolicy = r1.o.d(t2.c_2.w, false)
        val boxHash = composerImpl.T.hashCode()
        val boxLocals = composerImpl.l()
        val boxModifier = t2.a_2.b(composerImpl, iconBoxModifier)
        composerImpl.a0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.k0()
        }
        f2.i_2.D(composerImpl, boxPolicy, setMeasurePolicy)
        f2.i_2.D(composerImpl, boxLocals, setLocals)
        ub.d_2.n(boxHash, composerImpl, setHash, composerImpl, applyHash)
        f2.i_2.D(composerImpl, boxModifier, setModifier)
        val iconModifier = g1_2.c(companion, 24f)
        // Shifting by 9 and masking with 14 moves the drawable slot (1024/2048) into the
        // first-argument slot. Title keeps its 16/32 slot as the second argument.
        c2.x_2.a(
            xe.a_2.z(R.drawable.ic_swipe, composerImpl, (dirty shr 9) and 14),
            title,
            iconModifier,
            AppColors.accent,
            composerImpl,
            0x188 or (dirty and 112),
            0
        )
        composerImpl.p(true)
        composerImpl.p(false)
        val textsPadding = r1.i_2.p(companion, 4f, 0.0f, 0.0f, 0.0f, 14)
        val columnPolicy = r1.u_2.a(r1.g_2.b, t2.c_2.C0, composerImpl, 0)
        val columnHash = composerImpl.T.hashCode()
        val columnLocals = composerImpl.l()
        val columnModifier = t2.a_2.b(composerImpl, textsPadding)
        composerImpl.a0()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.k0()
        }
        f2.i_2.D(composerImpl, columnPolicy, setMeasurePolicy)
        f2.i_2.D(composerImpl, columnLocals, setLocals)
        ub.d_2.n(columnHash, composerImpl, setHash, composerImpl, applyHash)
        f2.i_2.D(composerImpl, columnModifier, setModifier)
        val titleSize = rr.a_2.B(12)
        val fontFamily = AppTypography.fontFamily
        val titleWeight = s_2(500)
        val titleColor = AppColors.titleText
        // Shifting by 3 moves the title slot into the first-argument slot of the text call.
        n2_2.b(
            title, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            k0_2(titleColor, titleSize, titleWeight, fontFamily, 0L, 0, 0L, null, null, 16777176),
            composerImpl, (dirty shr 3) and 14, 0, 131070
        )
        val descriptionSize = rr.a_2.B(12)
        val descriptionWeight = s_2(600)
        val descriptionColor = AppColors.descriptionText
        val descriptionStyle = k0_2(descriptionColor, descriptionSize, descriptionWeight, fontFamily, 0L, 0, 0L, null, null, 16777176)
        // Shifting by 6 moves the description slot into the first-argument slot.
        n2_2.b(
            description, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            descriptionStyle, composerImpl, (dirty shr 6) and 14, 0, 131070
        )
        composerImpl.p(true)
        val buttonModifier = r1.i_2.p(companion, 12f, 0.0f, 0.0f, 0.0f, 14)
        // onClick's slot equal to 131072 means it changed. The handler is also rebuilt when
        // context differs, since both are captured.
        val clickChanged = (dirty and 458752) == 131072
        val clickInvalid = composerImpl.h(context) or clickChanged
        var clickHandler = composerImpl.L()
        if (clickInvalid || clickHandler === n.a) {
            clickHandler = ms.d_2(onClick, context, 9)
            composerImpl.h0(clickHandler)
        }
        s1_2.b(1572912, null, null, composerImpl, clickHandler as Function0<*>, buttonModifier, false)
        composerImpl.p(true)
    } else {
        composerImpl.R()
    }
    val scope = composerImpl.r()
    if (scope != null) {
        scope.d = b0_2(modifier, title, description, onClick, changed, 3)
    }
}
