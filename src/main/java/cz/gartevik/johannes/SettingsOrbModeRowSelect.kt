/*
 * Each call sets the shared orb mode state to the fixed mode given at construction.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.aspects.OrbMode

private class SettingsOrbModeRowSelect(
    private val mode: OrbMode,
    private val orbMode: MutableState<OrbMode>,
) : () -> Unit {
    override fun invoke() {
        orbMode.value = mode
    }
}
