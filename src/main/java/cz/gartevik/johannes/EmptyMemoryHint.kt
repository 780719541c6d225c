package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Položka prázdné paměti: jak horoskop uložit. */
@Composable
fun LazyItemScope.EmptyMemoryHint() =
    ComposableSingletonsRadixMemoryScreen.emptyMemoryHintItem(this)
