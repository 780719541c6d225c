/*
 * Builds the revolution-list heading once as a composable lambda instance and keeps it for reuse
 * on every composition.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsRevolutionListScreen {
    /**
     * The cast stores the instance as a function of the item scope, a Composer and an Int, and
     * private set keeps reassignment inside this object.
     */
    internal var headingItem: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        803587254,
        false,
        @Composable { _: LazyItemScope ->
            Text(
                "Seznam návratů a výběr okamžiku",
                style = MaterialTheme.typography.headlineMedium
            )
        }
    ) as Function3<LazyItemScope, Composer, Int, Unit>
        private set
}
