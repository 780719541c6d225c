package cz.gartevik.johannes.domain.database

import cz.gartevik.johannes.domain.radix.CalendarSystem
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt

/**
 * Čtení a zápis databáze osob. Každý záznam má [RECORD_SIZE] bajtů:
 *
 * ```
 * 8B  časová zóna (double, 99.0 = místní čas)
 * 1B  kód kalendáře
 * dále Pascalovské řetězce pevné délky podle FIELDS:
 *     jméno, rok, měsíc, den, hodina, minuta, sekunda, místo,
 *     stupně/minuty/sekundy šířky a stupně/minuty/sekundy délky
 * ```
 */
object DboFile {
    const val RECORD_SIZE = 113

    // Each field consists of a Pascal length byte followed by a fixed-size buffer.
    // Together with the 8-byte zone and the calendar byte the record takes 113 bytes.
    private val FIELDS = intArrayOf(
        36, // name
        5,  // year
        2,  // month
        2,  // day
        2,  // hour
        2,  // minute
        5,  // second
        22, // location
        3, 2, 2, // latitude: degrees, minutes, seconds
        3, 2, 2, // longitude: degrees, minutes, seconds
    )

    /**
     * A date field that is not a number throws, and that record is dropped. Bytes past the last
     * full record are ignored.
     */
    fun parse(bytes: ByteArray): List<DboPerson> {
        return (0 until bytes.size / RECORD_SIZE).mapNotNull {
            runCatching { record(bytes, it * RECORD_SIZE) }.getOrNull()
        }
    }

    fun encode(persons: List<DboPerson>): ByteArray {
        val buffer = ByteBuffer.allocate(persons.size * RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        for (person in persons) {
            // The zone double and the calendar byte come first, in this order, because record()
            // reads them back in the same order.
            buffer.putDouble(person.zone)
            // Only the low 8 bits of the calendar code are stored.
            buffer.put(person.calendar.code.code.toByte())
            listOf(
                person.name,
                person.year.toString(),
                person.month.toString(),
                person.day.toString(),
                person.hour.toString(),
                person.minute.toString(),
                person.second.toString(),
                person.place,
                PascalRecords.signedDegrees(person.latitude),
                PascalRecords.minutes(person.latitude),
                PascalRecords.seconds(person.latitude),
                PascalRecords.signedDegrees(person.longitude),
                PascalRecords.minutes(person.longitude),
                PascalRecords.seconds(person.longitude),
            ).forEachIndexed { index, value -> PascalRecords.putPascalString(buffer, value, FIELDS[index]) }
        }
        return buffer.array()
    }

    private fun record(bytes: ByteArray, offset: Int): DboPerson {
        // The view covers one record, and reads move forward from the given offset.
        val buffer = ByteBuffer.wrap(bytes, offset, RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        val zoneRaw = buffer.double
        val calendarRaw = buffer.get().toInt().toChar()
        // Text fields follow the 9-byte header in FIELDS order.
        val values = FIELDS.map { PascalRecords.pascalString(buffer, it) }
        return DboPerson(
            name = values[0].trim(),
            year = values[1].trim().toInt(),
            month = values[2].trim().toInt(),
            day = values[3].trim().toInt(),
            hour = values[4].trim().toInt(),
            minute = values[5].trim().toInt(),
            second = values[6].trim().toDouble().roundToInt(),
            zone = zoneRaw,
            calendar = CalendarSystem.fromCode(calendarRaw, CalendarSystem.MIXED),
            place = values[7].trim(),
            latitude = PascalRecords.coordinate(values[8], values[9], values[10], 'S', false),
            longitude = PascalRecords.coordinate(values[11], values[12], values[13], 'W', true),
        )
    }
}
