/*
 * Adapts a content description to ItemProvider. The count and content types come from the
 * content's intervals. Items come from the pinned list first. Each rendered item is wrapped in
 * PinnableItem using the state's pinnableList.
 */
package lazy

import androidx.compose.runtime.Composable
import itemkeys.PinnedItemList
import lazylayout.ItemProvider
import lazylayout.PinnableItem

class LazyItemProvider(
    val state: StereoTestController,
    val content: LazyItemsContent,
    val renderer: ItemRenderer,
    val pinnedItems: PinnedItemList
) : ItemProvider {

    override val itemCount: Int
        get() = content.info().count


    // Items held for the current index range win over the content's own.
    override fun getItem(index: Int): Any {
        // With startIndex 10 and three pinned items, index 12 gives pindex 2 and a pinned item,
        // while index 13 or 5 falls back to the content.
        val pindex = index - pinnedItems.startIndex
        val pinnedItem = if (pindex in pinnedItems.items.indices) {
            pinnedItems.items[pindex]
        } else null
        return pinnedItem ?: content.fallbackItem(index)
    }

    override fun getContentType(index: Int): Any? {
        val info = content.intervals.intervalAt(index)
        // The type function takes an index local to its interval: an interval starting at 20 gets
        // 3 for index 23.
        return info.content.type.invoke(index - info.startIndex)
    }

    @Composable
    override fun renderItem(index: Int, key: Any?) {
        PinnableItem(key, index, state.pinnableList) {
            val interval = content.intervals.intervalAt(index)
            interval.content.item(renderer, index - interval.startIndex)
        }
    }

    override fun indexOfKey(key: Any): Int {
        // Keys are resolved only through the pinned list, not through the content.
        return pinnedItems.indexOf(key)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyItemProvider) return false
        // Only content is compared, so providers with different state, renderer or pinned lists
        // are still equal.
        return content == other.content
    }

    override fun hashCode(): Int {
        return content.hashCode()
    }

}
