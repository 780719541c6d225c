package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

/**
 * Holds capture-free composable lambdas, built once and reused as the same instance on every
 * recomposition.
 */
object ComposableSingletonsRadixMemoryScreenKt {
    /**
     * The integer key must stay unique among these lambdas; the property name repeats it.
     */
    internal var `lambda$43528331`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        43528331,
        false,
        @Composable { _: LazyItemScope ->
            Text("Paměť je prázdná. Horoskop uložíte tlačítkem Uložit radix u kola.")
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        /**
         * Only this object may replace the instance.
         */
        private set
    internal var `lambda$838713603`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        838713603,
        false,
        @Composable { _: LazyItemScope ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator()
            }
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
    /**
     * The underscore in the name stands for the minus sign of key -4410612.
     */
    internal var `lambda$_4410612`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -4410612,
        false,
        @Composable { _: RowScope ->
            Text("Smazat")
        }
    ) as Function3<RowScope, Composer, Int, Unit>
        private set
}
