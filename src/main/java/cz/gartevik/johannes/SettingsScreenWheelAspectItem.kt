/*
 * Draws one radio-button row for a WheelAspectSource, taken by index from items and bound to the
 * source field of shared wheel-aspect settings. Tapping the row or its button stores a copy of the
 * settings with that source, and the button shows as selected when the stored source equals this
 * row's source.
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
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings
import cz.gartevik.johannes.domain.wheel.WheelAspectSource

class SettingsScreenWheelAspectItem(
    private val items: List<WheelAspectSource>,
    private val wheelAspects: MutableState<WheelAspectSettings>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException from List.get.
        val source = items.get(index)
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .clickable { wheelAspects.value = wheelAspects.value.copy(source = source) }
                    .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = wheelAspects.value.source == source,
                onClick = { wheelAspects.value = wheelAspects.value.copy(source = source) },
            )
            // The label comes from the source itself, not from the row's position.
            Text(text = source.title)
        }
    }
}
