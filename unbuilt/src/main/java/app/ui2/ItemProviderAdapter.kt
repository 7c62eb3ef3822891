/*
 * Adapts a PageItemProvider and a window of cached keys to the ItemProvider contract for a page
 * list. Items render through ProductFlow.pinnableItem with the owner's pinned items. Equality and
 * hash depend only on the wrapped provider, so two adapters over the same provider compare equal
 * whatever their key maps.
 */
package app.ui2

import androidx.compose.runtime.Composable

import app.content.ItemContent
import app.items.ItemProvider
import app.items.ProductFlow
import app.keys.KeyIndexMap

class ItemProviderAdapter(
    val owner: PageListState,
    itemProvider: PageItemProvider,
    val intervalContent: KeyIndexMap,
) : ItemProvider {
    val itemProvider: ProductFlow = itemProvider

    /**
     * Counts intervals from the provider, not entries in the key window.
     */
    override val count: Int
        get() = itemProvider.intervals().size

    override fun getKey(index: Int): Any {
        val keys = intervalContent.keys as Array<Any?>
        // With startIndex 10 and 5 keys, index 12 reads keys[2], while index 15 gives offset 5 and
        // index 8 gives offset -2.
        val offset = index - intervalContent.startIndex
        // Keys outside the cached range fall back to the provider's default key
        val key = if (offset >= 0 && offset < keys.size) keys[offset] else null
        return key ?: itemProvider.defaultKey(index)
    }

    @Composable
    override fun Item(index: Int, key: Any) {
        ProductFlow.pinnableItem(key, index, owner.pinnedItems, ItemContent(this, index, 3))
    }

    override fun indexOf(key: Any): Int = intervalContent.indexOf(key)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemProviderAdapter) return false

        val otherProvider = other.itemProvider
        return itemProvider == otherProvider
    }

    override fun hashCode(): Int = itemProvider.hashCode()
}
