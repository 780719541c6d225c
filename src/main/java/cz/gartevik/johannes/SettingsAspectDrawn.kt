/*
 * Adds the aspect type to the drawn collection when the Boolean is true and removes it when false,
 * then stores a new settings copy instead of changing the old value.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings

internal class SettingsAspectDrawn(
    private val type: AspectType,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        wheelAspects.value = wheelAspects.value.copy(
            drawn = if (selected) {
                wheelAspects.value.drawn + type
            } else {
                wheelAspects.value.drawn - type
            },
        )
    }
}
