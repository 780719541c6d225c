package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings

private class SettingsAspectDrawn(
    private val type: AspectType,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) : (Boolean) -> Unit {
    /**
     * Selecting adds this aspect type to the drawn collection, deselecting removes it; all other
     * settings are copied from the current value.
     */
    override fun invoke(selected: Boolean) {
        val settings = getWheelAspects(wheelAspects)
        setWheelAspects(
            wheelAspects, settings.copy(
                drawn = if (selected) {
                    getWheelAspects(wheelAspects).drawn + type
                } else {
                    getWheelAspects(wheelAspects).drawn - type
                },
            ),
        )
    }
}
