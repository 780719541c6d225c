package cz.gartevik.johannes

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings

/**
 * One aspect row: a checkbox toggling whether the aspect is drawn, its title with the angle,
 * and, while drawn, a button showing its line style.
 */
internal class AspectItemContent(
    private val items: List<AspectType>,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws if index is outside items, so items must be the list the lazy list was sized from.
        val type = items[index]
        val drawn = type in wheelAspects.value.drawn
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = drawn,
                onCheckedChange = remember(type) { SettingsAspectDrawn(type, wheelAspects) },
            )
            // %.2f uses the default locale, so the separator may be a comma; both are trimmed.
            // 120.0 gives "120.00", then "120.", then "120"; 72.5 gives "72.5".
            Text(text = "${type.title} ${"%.2f".format(type.angle).trimEnd('0').trimEnd('.', ',')}°",
                modifier = Modifier.weight(1f))
            // The style button exists only while the aspect is drawn.
            if (drawn) {
                val style = wheelAspects.value.styleOf(type)
                TextButton(
                    onClick = remember(style, type) { SettingsAspectLineStyleCycle(style, type, wheelAspects) },
                    content = { SettingsAspectLineStyleTitle(style)(this) },
                )
            }
        }
    }
}
