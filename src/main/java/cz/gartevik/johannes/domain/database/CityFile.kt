package cz.gartevik.johannes.domain.database

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * Čtení a zápis databáze měst. Každé město je záznam o [RECORD_SIZE] bajtech složený
 * z Pascalovských řetězců pevné délky.
 */
object CityFile {
    const val NAME_LENGTH = 22
    const val RECORD_SIZE = 43
    const val MAX_CITIES = 1_500
    // Name, then latitude and longitude as signed degrees, minutes and seconds;
    // with one length byte per field the record takes 43 bytes.
    private val FIELDS = intArrayOf(NAME_LENGTH, 3, 2, 2, 3, 2, 2)

    /**
     * Trailing bytes too short for a full record are ignored, and a record that fails to parse is
     * dropped, so the list can be shorter than the record count.
     */
    fun parse(bytes: ByteArray): List<City> =
        (0 until bytes.size / RECORD_SIZE).mapNotNull {
            runCatching { record(bytes, it * RECORD_SIZE) }.getOrNull()
        }

    fun encode(cities: List<City>): ByteArray {
        // The buffer holds exactly one record per city, so every field must take its length byte
        // plus its full width from FIELDS.
        val buffer = ByteBuffer.allocate(cities.size * RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        cities.forEach { city ->
            listOf(
                city.name,
                PascalRecords.signedDegrees(city.latitude),
                PascalRecords.minutes(city.latitude),
                PascalRecords.seconds(city.latitude),
                PascalRecords.signedDegrees(city.longitude),
                PascalRecords.minutes(city.longitude),
                PascalRecords.seconds(city.longitude),
            ).forEachIndexed { index, value ->
                PascalRecords.putPascalString(buffer, value, FIELDS[index])
            }
        }
        return buffer.array()
    }

    /**
     * Přidá město a vrátí seřazený seznam. Vrací null, pokud už existuje město se stejným
     * jménem (bez ohledu na velikost písmen) a stejnými souřadnicemi. Plná databáze
     * vyvolá [IllegalArgumentException].
     */
    fun add(cities: List<City>, city: City): List<City>? {
        // The name is truncated before the duplicate test, so a long name matches the truncated
        // name already stored.
        val name = city.name.take(NAME_LENGTH)
        val duplicate = cities.any {
            it.name.trim().equals(name.trim(), ignoreCase = true) &&
                it.latitude.sameCoordinate(city.latitude) &&
                it.longitude.sameCoordinate(city.longitude)
        }
        // The duplicate test runs before the capacity check, so re-adding an existing city to a
        // full database returns null instead of throwing.
        if (duplicate) return null
        require(cities.size < MAX_CITIES) { "Databáze měst přeplněna" }
        return sorted(cities + city.copy(name = name))
    }

    fun sorted(cities: List<City>): List<City> =
        cities.sortedBy { it.name.padEnd(NAME_LENGTH, '\u0000') }

    fun jumpIndex(cities: List<City>, prefix: String): Int {
        val query = prefix.trim()
        // A blank prefix and a prefix with no match both give 0.
        if (query.isEmpty()) return 0
        // The prefix match is case-sensitive and does not trim stored names, unlike the duplicate
        // test in add.
        return cities.indexOfFirst { it.name.startsWith(query) }.takeIf { it >= 0 } ?: 0
    }

    // Coordinates closer than half an arc second are treated as equal.
    private fun Double.sameCoordinate(other: Double): Boolean =
        abs(this - other) < 0.5 / 3600.0

    private fun record(bytes: ByteArray, offset: Int): City {
        val buffer = ByteBuffer.wrap(bytes, offset, RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        val values = FIELDS.map { PascalRecords.pascalString(buffer, it) }
        return City(
            name = values[0].trimEnd(),
            latitude = PascalRecords.coordinate(values[1], values[2], values[3], 'S', false),
            longitude = PascalRecords.coordinate(values[4], values[5], values[6], 'W', true),
        )
    }
}
