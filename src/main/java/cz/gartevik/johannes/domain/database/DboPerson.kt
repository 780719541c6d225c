/*
 * Holds one person record from the database and turns it into a radix request. The zone field is
 * either a fixed offset from UT or the local-time marker, which the derived offset and label both
 * check. toRadixRequest copies the fields through, sending the derived offset in place of the raw
 * zone.
 */
package cz.gartevik.johannes.domain.database

import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixRequest
import java.util.Locale

/**
 * Záznam osoby v databázi.
 *
 * Zóna [LOCAL_TIME_ZONE] znamená, že zapsaný čas je místní a posun od UT se
 * dopočítá z délky místa.
 */
data class DboPerson(
    val name: String,
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int,
    val zone: Double,
    val calendar: CalendarSystem,
    val place: String,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * With the local-time marker the offset is longitude / 15, so longitude 15.0 gives +1.0 hours;
     * any other zone is used unchanged.
     */
    val utcOffsetHours: Double
        get() = if (zone == LOCAL_TIME_ZONE) longitude / 15.0 else zone

    val zoneLabel: String
        get() = when {
            zone == 1.0 -> "SEČ"
            zone == 0.0 -> "UT"
            zone == LOCAL_TIME_ZONE -> "LT"
            // Positive zones get an explicit plus sign, while negative ones carry their own minus,
            // so -5.0 gives "UT-5.0". Locale.ROOT keeps the dot as decimal separator.
            zone > 0.0 -> "UT+%.1f".format(Locale.ROOT, zone)
            else -> "UT%.1f".format(Locale.ROOT, zone)
        }

    fun toRadixRequest(
        houseSystem: Char = 'P',
        orbMode: OrbMode = OrbMode.ASPECT,
    ): RadixRequest =
        RadixRequest(
            name = name,
            year = year,
            month = month,
            day = day,
            localHour = hour,
            localMinute = minute,
            utcOffsetHours = utcOffsetHours,
            latitude = latitude,
            longitude = longitude,
            houseSystem = houseSystem,
            calendarSystem = calendar,
            orbMode = orbMode,
            localSecond = second,
            place = place,
        )

    companion object {
        const val LOCAL_TIME_ZONE = 99.0
    }
}
