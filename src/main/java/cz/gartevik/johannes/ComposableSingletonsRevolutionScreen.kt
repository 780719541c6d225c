/*
 * Keeps one heading item for the revolution screen, a headline-styled text that is created once
 * and reused wherever a lazy list places it.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsRevolutionScreen {
    internal val headingItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Revoluce podle druhu",
            style = MaterialTheme.typography.headlineMedium
        )
    }
}
