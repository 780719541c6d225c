package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Položka prázdné paměti: jak horoskop uložit. */
@Composable
fun LazyItemScope.EmptyMemoryHint() =
    ComposableSingletonsRadixMemoryScreenKt.`lambda$43528331`(this)
