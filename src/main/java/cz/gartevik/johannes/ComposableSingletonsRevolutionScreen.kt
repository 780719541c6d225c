package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * One heading lambda reused across recompositions.
 */
object ComposableSingletonsRevolutionScreenKt {
    /**
     * Key -829512912 appears in the name with an underscore for the minus sign.
     */
    internal var `lambda$_829512912`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        -829512912,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Revoluce podle druhu",
                style = MaterialTheme.typography.headlineMedium
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
}
