/*
 * Holds a date range as four editable strings, with a Compose Saver that stores them as a list in
 * fixed order and restores them by position. around() builds a range starting at a Julian day,
 * writes both ends as day.month.year in the request's local offset, and sets both hours to "0".
 */
package cz.gartevik.johannes

import androidx.compose.runtime.saveable.Saver
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.SwissEph

data class DateRangeInput(
    val fromDate: String,
    val fromHour: String,
    val toDate: String,
    val toHour: String,
) {
    companion object {
        val saver: Saver<DateRangeInput, List<String>> = Saver(
            save = { listOf(it.fromDate, it.fromHour, it.toDate, it.toHour) },
            restore = { saved -> DateRangeInput(saved[0], saved[1], saved[2], saved[3]) },
        )

        fun around(
            fromJd: Double,
            base: RadixRequest,
            days: Double = 365.0,
        ): DateRangeInput {
            // Hours become a fraction of a day: +2 h gives 2/24 ≈ 0.0833, which is added before
            // conversion so the shown date is local.
            val offsetDays = base.utcOffsetHours / 24.0
            fun text(jd: Double): String {
                val parts = SwissEph.revjul(jd + offsetDays)
                val year = parts[0].toInt()
                val month = parts[1].toInt()
                val day = parts[2].toInt()
                return "$day.$month.$year"
            }
            return DateRangeInput(text(fromJd), "0", text(fromJd + days), "0")
        }
    }
}
