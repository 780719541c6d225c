/*
 * Replaces the wheel aspect settings with a copy whose planets-only flag is the fixed value given
 * at construction, keeping the other fields.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings

private class SettingsPlanetsOnlyRowSelect(
    private val planetsOnly: Boolean,
    private val wheelAspects: MutableState<WheelAspectSettings>,
) : () -> Unit {
    override fun invoke() {
        wheelAspects.value = wheelAspects.value.copy(planetsOnly = planetsOnly)
    }
}
