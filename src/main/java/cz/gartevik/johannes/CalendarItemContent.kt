/*
 * Draws one row of a lazy list of calendar systems, chosen by index from items, against a shared
 * calendar state. The row click and the radio click each get a handler built from that row's
 * system and the state, and the radio reads the same state to show the selection.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.gartevik.johannes.domain.radix.CalendarSystem

/**
 * The selectable row body. Tapping anywhere selects the calendar; the radio mirrors that
 * selection.
 */
internal class CalendarItemContent(
    private val items: List<CalendarSystem>,
    private val calendar: MutableState<CalendarSystem>,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws for an index outside items, so items must match the lazy list's size.
        val system = items[index]
        // remember(system) keeps one click handler per system across recompositions.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(system) { SettingsCalendarRowSelect(system, calendar) })
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = system == calendar.value,
                onClick = remember(system) { SettingsCalendarRadioSelect(system, calendar) },
            )
            Text("${system.title}  (${system.code})")
        }
    }
}
