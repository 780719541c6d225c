/*
 * Round-trips cities and persons through their binary files. encode writes one fixed-size record
 * per entry, and parse reads back whole records and drops a trailing partial one. Coordinates
 * survive only to within one arc second, so they are compared with that tolerance.
 */
package cz.gartevik.johannes.domain.database

import cz.gartevik.johannes.domain.radix.CalendarSystem
import org.junit.Assert.assertEquals
import org.junit.Test

class DatabaseFilesTest {

    @Test
    fun cityFileRoundTripsAndDropsATruncatedRecord() {
        val cities = listOf(City("Brno", 49.195, 16.6083), City("Lima", -12.0464, -77.0428))
        val bytes = CityFile.encode(cities)
        assertEquals(2 * CityFile.RECORD_SIZE, bytes.size)
        val parsed = CityFile.parse(bytes)
        assertEquals(cities.map { it.name }, parsed.map { it.name })
        cities.zip(parsed).forEach { (a, b) ->
            assertEquals(a.latitude, b.latitude, 1 / 3600.0)
            assertEquals(a.longitude, b.longitude, 1 / 3600.0)
        }
        // One byte short leaves the second city incomplete, so only Brno is read.
        assertEquals(listOf("Brno"), CityFile.parse(bytes.copyOf(bytes.size - 1)).map { it.name })
    }

    @Test
    fun dboFileRoundTripsAndDropsATruncatedRecord() {
        val persons = listOf(
            DboPerson("Jan Novák", 1985, 3, 14, 8, 30, 15, 1.0, CalendarSystem.GREGORIAN, "Praha", 50.0833, 14.4167),
            DboPerson("Ana", -44, 3, 15, 11, 0, 0, DboPerson.LOCAL_TIME_ZONE, CalendarSystem.JULIAN, "Řím", 41.9, 12.5),
            // West of 100°: the degrees field holds three characters.
            DboPerson("Bob", 1970, 7, 4, 9, 0, 0, -7.0, CalendarSystem.GREGORIAN, "Denver", 39.7392, -104.9903),
        )
        val bytes = DboFile.encode(persons)
        assertEquals(3 * DboFile.RECORD_SIZE, bytes.size)
        val parsed = DboFile.parse(bytes)
        // Zeroing both coordinates lets every other field, time zone marker and calendar included,
        // be compared exactly.
        assertEquals(persons.map { it.copy(latitude = 0.0, longitude = 0.0) }, parsed.map { it.copy(latitude = 0.0, longitude = 0.0) })
        persons.zip(parsed).forEach { (a, b) ->
            assertEquals(a.latitude, b.latitude, 1 / 3600.0)
            assertEquals(a.longitude, b.longitude, 1 / 3600.0)
        }
        // RECORD_SIZE + 10 bytes hold the first record and ten bytes of the second, which is
        // dropped.
        assertEquals(listOf("Jan Novák"), DboFile.parse(bytes.copyOf(DboFile.RECORD_SIZE + 10)).map { it.name })
        // Osoba z databáze se počítá jako radix se svým jménem, časem a místem.
        val request = parsed[0].toRadixRequest()
        assertEquals(listOf<Any>("Jan Novák", 8, 30, 15, "Praha", 1.0),
            listOf(request.name, request.localHour, request.localMinute, request.localSecond, request.place, request.utcOffsetHours))
    }
}
