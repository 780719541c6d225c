/*
 * Holds three fixed composable blocks that are created once and reused: a hint for an empty
 * horoscope memory, a progress spinner centred across the full width, and a delete label.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsRadixMemoryScreen {
    /**
     * Shown as a list item; it tells the user that a chart is stored with the Save radix button by
     * the wheel.
     */
    internal val emptyMemoryHintItem: @Composable LazyItemScope.() -> Unit = {
        Text("Paměť je prázdná. Horoskop uložíte tlačítkem Uložit radix u kola.")
    }
    internal val progressItem: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator()
        }
    }
    /**
     * Uses a RowScope receiver rather than LazyItemScope, so it fills a row-content slot, not a
     * lazy list item.
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text("Smazat")
    }
}
