/*
 * Bundles the birth date, local clock time, UTC offset, place and chart options needed to cast a
 * chart, and derives a fractional local hour from the clock fields.
 */
package cz.gartevik.johannes.domain.radix

import cz.gartevik.johannes.domain.aspects.OrbMode

/** Everything needed to cast a chart. */
data class RadixRequest(
    val name: String,
    val year: Int,
    val month: Int,
    val day: Int,
    val localHour: Int,
    val localMinute: Int,
    val utcOffsetHours: Double,
    val latitude: Double,
    val longitude: Double,
    val houseSystem: Char = 'P',
    val calendarSystem: CalendarSystem = CalendarSystem.MIXED,
    val orbMode: OrbMode = OrbMode.ASPECT,
    val localSecond: Int = 0,
    /** Human-readable place label. */
    val place: String = "",
) {
    /**
     * Example: 14:30:36 gives 14 + 0.5 + 0.01 = 14.51; the UTC offset is not applied here.
     */
    val localDecimalHour: Double
        get() = localHour + localMinute / 60.0 + localSecond / 3600.0
}
