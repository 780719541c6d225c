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

/**
 * Holds capture-free composable lambdas, built once and reused as the same instance on every
 * recomposition.
 */
object ComposableSingletonsRadixMemoryScreenKt {
    /**
     * The property name repeats the lambda's key.
     */
    internal val `lambda$43528331`: @Composable LazyItemScope.() -> Unit = {
        Text("Paměť je prázdná. Horoskop uložíte tlačítkem Uložit radix u kola.")
    }
    internal val `lambda$838713603`: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            CircularProgressIndicator()
        }
    }
    /**
     * The underscore in the name stands for the minus sign of key -4410612.
     */
    internal val `lambda$_4410612`: @Composable RowScope.() -> Unit = {
        Text("Smazat")
    }
}
