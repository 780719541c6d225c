/*
 * Draws one radio-button row for a Boolean choice, taken by index from items and bound to the
 * planetsOnly flag in shared wheel-aspect settings. Tapping the row or its button stores a copy of
 * the settings with this row's flag. The button shows as selected when the stored flag equals the
 * row's value.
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

class PlanetsOnlyItem(
    private val items: List<Boolean>,
    private val wheelAspects: MutableState<WheelAspectSettings>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException from List.get.
        val planetsOnly = items.get(index)
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .clickable { wheelAspects.value = wheelAspects.value.copy(planetsOnly = planetsOnly) }
                    .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = wheelAspects.value.planetsOnly == planetsOnly,
                onClick = { wheelAspects.value = wheelAspects.value.copy(planetsOnly = planetsOnly) },
            )
            Text(
                text = if (planetsOnly) "Aspekty pouze mezi planetami" else "Aspekty mezi v\u0161emi prvky",
            )
        }
    }
}
