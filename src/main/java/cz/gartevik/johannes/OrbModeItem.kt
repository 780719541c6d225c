/*
 * Renders one selectable row of an OrbMode list: the mode at the given index shows as a radio
 * button with a label. Tapping the row or the button writes that mode into the shared state, so
 * the selected row is whichever mode that state holds.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.gartevik.johannes.domain.aspects.OrbMode

class OrbModeItem(
    private val items: List<OrbMode>,
    private val orbModeDelegate: MutableState<OrbMode>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie in 0 until items.size, or this throws.
        val opt = items[index]

        Row(
            Modifier
                .fillMaxWidth()
                .clickable { orbModeDelegate.value = opt }
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selected only when the shared state equals this row's mode, so one state value
            // drives the button of every row built from it.
            RadioButton(
                selected = orbModeDelegate.value == opt,
                onClick = { orbModeDelegate.value = opt },
            )

            Text(
                when (opt) {
                    OrbMode.ASPECT -> "Orbisy aspektární — orbis podle úhlu (tabulka aspektárních orbisů)"
                    OrbMode.PLANET -> "Orbisy planetární — průměr orbisů obou prvků (tabulka planetárních orbisů)"
                },
            )
        }
    }
}
