package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * One heading lambda reused across recompositions.
 */
object ComposableSingletonsRevolutionScreenKt {
    /**
     * Key -829512912 appears in the name with an underscore for the minus sign.
     */
    internal val `lambda$_829512912`: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Revoluce podle druhu",
            style = MaterialTheme.typography.headlineMedium
        )
    }
}
