/*
 * Moves one aspect type's line style to the next entry of the style enum and records it in the
 * shared settings map.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.wheel.AspectLineStyle
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings

internal class SettingsAspectLineStyleCycle(
    private val style: AspectLineStyle,
    private val type: AspectType,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) : () -> Unit {
    override fun invoke() {
        // Advance to the next line style, wrapping around after the last one
        val nextStyle = AspectLineStyle.entries[(style.ordinal + 1) % AspectLineStyle.entries.size]
        wheelAspects.value = wheelAspects.value.copy(
            lineStyles = wheelAspects.value.lineStyles + (type to nextStyle),
        )
    }
}
