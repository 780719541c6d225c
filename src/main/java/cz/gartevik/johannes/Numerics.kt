package cz.gartevik.johannes

/** Číselné výstupy obrazovek. */
object Numerics {
    /** Krátké datum s časem a posunem od UTC, např. „5. 3. 2024 14:05 (UTC+1:00)“. */
    fun formatShortDate(day: Int, month: Int, year: Int, time: String, localTimeOffsetHours: Double): String =
        "$day. $month. $year $time (UTC${formatUtcOffset(localTimeOffsetHours)})"
}
