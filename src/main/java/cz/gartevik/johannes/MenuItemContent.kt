package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cz.gartevik.johannes.domain.menu.JohannesMenuItem

/**
 * Lazy-list item content that draws one menu row per index.
 */
class MenuItemContent(
    private val items: List<JohannesMenuItem>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list throws.
        val item = items[index]
        MenuItemRow(item)
    }
}
