/*
 * Packs several unrelated deferred actions into one function object, chosen by variant, with each
 * action casting the receiver to the type it needs. Four variants return Unit; variant 2 hands
 * back the receiver itself, variant 3 builds an IntOffset, and the last two return true.
 */
package water.eject.speaker.cleaner.features.watereject

import android.app.Activity
import android.view.View
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EjectDeferredAction(
    private val variant: Int,
    private val receiver: Any,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val owner = receiver as WaterEjectUseCase
                // The coroutine body comes from ar.m_2 and runs in the owner's viewModelScope, so
                // clearing the owner cancels it.
                owner.viewModelScope.launch(block = ar.m_2(owner, null, 20) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            1 -> {
                (receiver as c9.n).invoke()
                return Unit
            }
            2 -> return (receiver as d4.g_2)
            3 -> {
                val pair = receiver as o4.j_2
                return IntOffset(pair.a, pair.b)
            }
            4 -> {
                val owner = receiver as y9.f_2
                owner.lifecycle.addObserver(y9.a_2(owner))
                return Unit
            }
            5 -> {
                val view = receiver as View
                val window = (view.context as Activity).window
                // Zero makes both bars fully transparent, and with decor fitting off the content
                // is laid out behind them; the light-appearance flags then ask for dark bar icons.
                window.statusBarColor = 0
                window.navigationBarColor = 0
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val bar = WindowCompat.getInsetsController(window, view)
                bar.isAppearanceLightStatusBars = true
                bar.isAppearanceLightNavigationBars = true
                return Unit
            }
            6 -> {
                val node = receiver as z1.i_2
                // This is the same sequence as the last branch, applied to a different node type.
                node.S0 = null
                t3.k_2.l(node)
                t3.k_2.k(node)
                t3.k_2.j(node)
                return true
            }
            else -> {
                val node = receiver as z1.m_2
                node.O0 = null
                t3.k_2.l(node)
                t3.k_2.k(node)
                t3.k_2.j(node)
                return true
            }
        }
    }
}
