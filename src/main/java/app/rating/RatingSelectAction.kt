/*
 * Sets the shared rating on a star tap: index 0 gives 1 and index 4 gives 5; kind and context are
 * not read.
 */
package app.rating

import android.content.Context
import androidx.compose.runtime.MutableIntState

/** Click on the star at a zero-based index (kind 0): the rating becomes that star's number. */
class RatingSelectAction(val index: Int, val kind: Int, val context: Context, val rating: MutableIntState) : () -> Unit {
    override fun invoke() {
        rating.intValue = index + 1
    }
}
