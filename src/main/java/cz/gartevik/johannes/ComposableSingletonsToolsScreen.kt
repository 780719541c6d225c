/*
 * Builds four fixed list items for the tools screen once, each as a composable lambda instance
 * with its own integer key: the screen heading, a hint that the tools need a working radix, and
 * section titles for the person database and the horoscope memory. Each item is stored as a
 * function of the item scope, a Composer and an Int. Its setter is private, so only this object
 * can reassign it.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsToolsScreen {
    internal var headingItem: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        1981391814,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Výpočty",
                style = MaterialTheme.typography.headlineMedium
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
    /**
     * The muted colour and 13 sp size set this hint apart from the surrounding headings as
     * secondary text.
     */
    internal var needsRadixHintItem: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        930042273,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Nejprve zadejte radix — nástroje počítají z pracovního horoskopu.",
                color = JohannesPalette.muted,
                fontSize = 13.sp
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
    /**
     * The 10 dp top padding separates this section title from the items above it, and the memory
     * title uses the same spacing.
     */
    internal var personDatabaseTitleItem: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        -2139328131,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Databáze osob",
                modifier = Modifier.padding(top = 10.dp),
                style = MaterialTheme.typography.titleLarge
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
    internal var memoryTitleItem: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        -381700993,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Paměť horoskopů",
                modifier = Modifier.padding(top = 10.dp),
                style = MaterialTheme.typography.titleLarge
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
}
