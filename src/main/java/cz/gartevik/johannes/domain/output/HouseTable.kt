/*
 * Builds the house table of a chart, one row per cusp, each with the cusp's equatorial and
 * horizontal coordinates, the rulers of the cusp's sign and the planets lying in that house.
 * Rulers come from the RULERS lookup by sign, and occupants are found by matching each planet's
 * house index against the row's house number.
 */
package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.Coordinates
import cz.gartevik.johannes.domain.radix.RadixChart

/** Pozice planet a vládců podle domů. */
object HouseTable {

    fun rows(chart: RadixChart, ayanamsa: Double = 0.0): List<HouseRow> {
        val byId = chart.points.associateBy { it.id }
        // Only points listed in PLANET_ORDER are kept, and sorting by longitude puts each house's
        // occupant list in zodiacal order.
        val ordered = ElementTables.PLANET_ORDER.mapNotNull { byId[it] }.sortedBy { it.longitude }
        return chart.houseCusps.mapIndexed { index, cuspLongitude ->
            val houseNumber = index + 1
            // The cusp lies on the ecliptic, so its latitude is 0; right ascension is divided by
            // 15 below so it prints in hours.
            val equatorial = Coordinates.toEquatorial(cuspLongitude, 0.0, chart.obliquity)
            val horizontal = Coordinates.toHorizontal(chart.request.latitude, chart.armc, equatorial)
            HouseRow(
                houseNumber,
                cuspLongitude,
                JohannesFormat.zodiac(cuspLongitude, ayanamsa),
                JohannesFormat.dms(equatorial.rightAscension / 15.0, hours = true),
                JohannesFormat.dms(equatorial.declination),
                JohannesFormat.dms(horizontal.azimuth),
                JohannesFormat.dms(horizontal.zenithDistance),
                RULERS[JohannesFormat.normalize(cuspLongitude - ayanamsa).div(30.0).toInt().coerceIn(0..11)].mapNotNull { id ->
                    byId[id]?.let { Ruler(it, JohannesFormat.zodiac(it.longitude, ayanamsa), ElementTables.houseIndex(it.longitude, chart.houseCusps)) }
                },
                ordered.filter { ElementTables.houseIndex(it.longitude, chart.houseCusps) == houseNumber },
            )
        }
    }

    /** Id vládců pro každé z dvanácti znamení (od Berana po Ryby). */
    val RULERS: List<List<Int>> = listOf(
        listOf(4),
        listOf(3),
        listOf(2),
        listOf(1),
        listOf(0),
        listOf(2),
        listOf(3),
        listOf(4, 9),
        listOf(5),
        listOf(6),
        listOf(6, 7),
        listOf(5, 8),
    )
}
