package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.Coordinates
import cz.gartevik.johannes.domain.radix.Equatorial
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint

/**
 * Datový blok radixové karty:
 *  - body v pevném pořadí, za nimi ostatní body karty,
 *  - souřadnice každého bodu — ekliptikální (délka ve znaku, pozice v domě),
 *    rovníkové (rektascenze, deklinace) a horizontální (azimut, zenitová
 *    vzdálenost) + vzdálenost v AU.
 */
object DataTable {

    /** Identifikátory MC a ascendentu, pokud je karta nemá mezi body. */
    private const val MC = -10
    private const val AS = -11

    /** Pevné pořadí řádků; body s jiným id následují za nimi v pořadí karty. */
    private val order = listOf(
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
        MC, AS,
        1001, 12, 10, 11, 1002, 1003
    )

    /**
     * Rows come out in the fixed order first, then the remaining chart points in chart order. An
     * id from the list that the chart lacks is skipped, except MC and the ascendant.
     */
    fun rows(chart: RadixChart, ayanamsa: Double = 0.0): List<DataRow> {
        val byId = chart.points.associateBy { it.id }
        val ordered = order.mapNotNull { id ->
            byId[id] ?: when (id) {
                // This is built from the chart's own angle, with the two trailing values set to
                // 0.0.
                MC -> RadixPoint(MC, "Med.c.", chart.mediumCoeli, 0.0, 0.0)
                AS -> RadixPoint(AS, "Ascend.", chart.ascendant, 0.0, 0.0)
                else -> null
            }
        }
        // Points already placed by the fixed order are excluded here, so none appears twice.
        val rest = chart.points.filter { it.id !in order }
        val all = ordered + rest

        return all.map { point ->
            val eq = point.equatorial
                ?: Coordinates.toEquatorial(point.longitude, point.latitude, chart.obliquity)
            // Horizontal coordinates depend on the observer's latitude and the ARMC, not on the
            // point alone.
            val hz = Coordinates.toHorizontal(chart.request.latitude, chart.armc, eq)
            DataRow(
                name = point.name,
                speedFlag = JohannesFormat.speedFlag(point.id, point.speed),
                zodiac = JohannesFormat.zodiac(point.longitude, ayanamsa),
                house = JohannesFormat.housePosition(point.longitude, chart.houseCusps),
                // rychlost se uvádí jen u bodů s id 0–15
                speedPerDay = if (point.id in 0 until 16) point.speed else null,
                relativeSpeedPercent = JohannesFormat.relativeSpeedPercent(point.id, point.speed),
                longitude = JohannesFormat.dms(point.longitude),
                latitude = JohannesFormat.dms(point.latitude),
                rightAscension = JohannesFormat.dms(eq.rightAscension / 15.0, hours = true),
                declination = JohannesFormat.dms(eq.declination),
                azimuth = JohannesFormat.dms(hz.azimuth),
                zenithDistance = JohannesFormat.dms(hz.zenithDistance),
                distanceAu = point.distanceAu
            )
        }
    }

    /** Rovníkové souřadnice bodu (dopočítané, pokud je efemeridy neposkytly). */
    fun equatorialOf(point: RadixPoint, chart: RadixChart): Equatorial =
        point.equatorial ?: Coordinates.toEquatorial(point.longitude, point.latitude, chart.obliquity)
}
