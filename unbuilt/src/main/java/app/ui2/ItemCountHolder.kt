/*
 * Page list state whose item count is read from a function kept in Compose state, so replacing
 * countProvider.value changes itemCount for later readers.
 */
package app.ui2

import androidx.compose.runtime.mutableStateOf
import app.bridge.SaveAdapter
import app.ui.lambdas.DispatchFunction1
import app.saving.SaverHolder
import app.state.SaveBlock

class ItemCountHolder(
    initialPage: Int,
    initialOffset: Float,
    function: () -> Int,
) : PageListState(initialPage, initialOffset) {
    val countProvider = mutableStateOf(function)

    /**
     * Calls the provider on each read and caches nothing.
     */
    override fun itemCount(): Int = countProvider.value()

    companion object {
        @JvmField
        val SAVER = SaverHolder(24, SaveAdapter(11, SaveBlock(28)), DispatchFunction1(20))
    }
}
