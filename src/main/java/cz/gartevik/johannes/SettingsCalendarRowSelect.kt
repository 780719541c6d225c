/*
 * Each call stores the fixed calendar system given at construction into the shared calendar state.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.radix.CalendarSystem

internal class SettingsCalendarRowSelect(
    private val system: CalendarSystem,
    private val calendar: MutableState<CalendarSystem>,
) : () -> Unit {
    override fun invoke() {
        calendar.value = system
    }
}
