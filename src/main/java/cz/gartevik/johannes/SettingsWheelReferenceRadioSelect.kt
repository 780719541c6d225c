/*
 * Each call assigns the fixed wheel reference given at construction to the shared reference state.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.wheel.WheelReference

private class SettingsWheelReferenceRadioSelect(
    private val reference: WheelReference,
    private val wheelReference: MutableState<WheelReference>,
) : () -> Unit {
    override fun invoke() {
        wheelReference.value = reference
    }
}
