/*
 * Renders one lazy-list item as a full-width row that selects a house system by writing its code
 * into a shared MutableState<Char>. invoke looks up the item at the given index, and the row shows
 * as selected while the state equals that item's code.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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

/** Selectable row for one house system, with a radio button and its title and code. */
internal class HouseSystemRowContent(
    private val items: List<HouseSystem>,
    private val house: MutableState<Char>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list throws.
        val sys = items[index]
        // Clicking anywhere on the row writes the same code as the radio button does, so either
        // one selects it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable{ house.value = sys.code }
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selection is read from the shared state, so every row whose code matches shows as
            // checked.
            RadioButton(
                selected = house.value == sys.code,
                onClick  = { house.value = sys.code }
            )
            Text("${sys.title}  (${sys.code})")
        }
    }
}
