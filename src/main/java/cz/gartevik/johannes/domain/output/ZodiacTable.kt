/*
 * Builds twelve rows, one per 30-degree band. Each band's start is taken at ecliptic latitude 0
 * and converted into equatorial coordinates with the chart's obliquity, then into horizontal
 * coordinates with the request latitude and ARMC. Planets are grouped by their longitude minus the
 * ayanamsa.
 */
package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.Coordinates
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint

object ZodiacTable {
    /** One row per sign, starting at 0/30/.../330 deg shifted by the ayanamsa, with the planets in that sign. */
    fun rows(chart: RadixChart, ayanamsa: Double = 0.0): List<ZodiacRow> {
        val byId = chart.points.associateBy { it.id }
        // Planet ids missing from the chart are skipped, and the rest keep the table's order.
        val planets = ElementTables.PLANET_ORDER.mapNotNull { byId[it] }
        return (0 until 12).map { band ->
            val longitude = JohannesFormat.normalize(band * 30.0 + ayanamsa)
            val equatorial = Coordinates.toEquatorial(longitude, 0.0, chart.obliquity)
            val horizontal = Coordinates.toHorizontal(chart.request.latitude, chart.armc, equatorial)
            ZodiacRow(
                sign = band,
                positionInHouse = JohannesFormat.housePosition(longitude, chart.houseCusps),
                rightAscension = JohannesFormat.dms(equatorial.rightAscension / 15.0, true),
                declination = JohannesFormat.dms(equatorial.declination),
                azimuth = JohannesFormat.dms(horizontal.azimuth),
                zenithDistance = JohannesFormat.dms(horizontal.zenithDistance),
                contents = planets.filter { signOf(it.longitude - ayanamsa) == band },
            )
        }
    }

    private fun signOf(longitude: Double): Int =
        (JohannesFormat.normalize(longitude) / 30.0).toInt().coerceIn(0, 11)
}
