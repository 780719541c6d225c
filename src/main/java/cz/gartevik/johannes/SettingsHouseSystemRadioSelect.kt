/*
 * Stores the house system's character code, not the system itself, in the shared state.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState

private class SettingsHouseSystemRadioSelect(
    private val system: HouseSystem,
    private val house: MutableState<Char>,
) : () -> Unit {
    override fun invoke() {
        house.value = system.code
    }
}
