/*
 * Writes back a copy of the wheel aspect settings in which only the source is changed to the fixed
 * source given at construction.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings
import cz.gartevik.johannes.domain.wheel.WheelAspectSource

private class SettingsWheelAspectSourceRadioSelect(
    private val source: WheelAspectSource,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) : () -> Unit {
    override fun invoke() {
        wheelAspects.value = wheelAspects.value.copy(source = source)
    }
}
