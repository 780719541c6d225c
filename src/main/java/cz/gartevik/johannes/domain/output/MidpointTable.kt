/*
 * Builds a midpoint table for a chart. elements picks the chart's points in a fixed order and
 * fills in the two angles from the chart's own fields. rows pairs each element with every later
 * one and takes the midpoint of each pair across the shorter arc. It then tests every element
 * against that midpoint, including the pair's own two points. hit takes its orbs from the derived
 * orb set, and no state is kept between calls.
 */
package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTable
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import kotlin.math.abs

object MidpointTable {
    /** Ids of the elements taking part in midpoints, in output order (-10 = Medium Coeli, -11 = Ascendant). */
    private val order = listOf(
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
        -10, -11,
        1001, 12, 10, 1002, 1003,
    )

    fun elements(chart: RadixChart): List<RadixPoint> {
        // associateBy keeps the last point when two points share an id.
        val byId = chart.points.associateBy { it.id }
        // The angles are used as stand-ins when the chart has no such points.
        val angles = mapOf(
            -10 to RadixPoint(-10, "Med.c.", chart.mediumCoeli, 0.0, 0.0),
            -11 to RadixPoint(-11, "Ascend.", chart.ascendant, 0.0, 0.0),
        )
        // Ids found in neither map are dropped, so the list can be shorter than order, and a real
        // chart point with an angle id wins over the computed one.
        return order.mapNotNull { byId[it] ?: angles[it] }
    }

    fun rows(
        chart: RadixChart,
        mode: OrbMode = chart.request.orbMode,
        conjunctionsOnly: Boolean = false,
        ayanamsa: Double = 0.0,
        orbs: OrbTables = JohannesOrbs.DEFAULTS,
    ): List<MidpointRow> {
        val elements = elements(chart)
        val derived = orbs[OrbSet.DERIVED]
        return buildList {
            // Each unordered pair appears once with i < j, so 17 elements give 136 rows.
            for (i in elements.indices) for (j in i + 1 until elements.size) {
                val x = elements[i]
                val y = elements[j]
                val mid = midpoint(x.longitude, y.longitude)
                val hits = buildList {
                    for (third in elements) {
                        hit(x, y, third, mid, mode, conjunctionsOnly, derived)?.let(::add)
                    }
                }
                add(MidpointRow(x, y, mid, JohannesFormat.zodiac(mid, ayanamsa), hits))
            }
        }
    }

    private fun hit(
        x: RadixPoint, y: RadixPoint, third: RadixPoint, mid: Double,
        mode: OrbMode, conjunctionsOnly: Boolean, orbs: OrbTable,
    ): MidpointAspect? {
        val d = angularDistance(mid, third.longitude)
        val types = if (conjunctionsOnly) listOf(AspectType.CONJUNCTION) else AspectType.MAJOR
        var best: MidpointAspect? = null
        for (type in types) {
            val orb = when (mode) {
                OrbMode.ASPECT -> orbs.aspectOrb(type)
                // The third point counts twice, so planet orbs 8, 6 and 4 give (8 + 6 + 8) / 4 =
                // 5.5.
                OrbMode.PLANET -> (orbs.planetOrb(x.id).main + orbs.planetOrb(y.id).main +
                    2 * orbs.planetOrb(third.id).main) / 4.0
            }
            val delta = abs(d - type.angle)
            // A later type in the list overwrites an earlier match, so the result is the last type
            // within orb, not the one with the smallest delta.
            if (delta < orb) best = MidpointAspect(third, type, delta)
        }
        return best
    }

    private fun angularDistance(a: Double, b: Double): Double {
        // Kotlin's % keeps the dividend's sign, and abs maps the result into 0..360, so a = 10 and
        // b = 350 give 340 and then 20.
        val d = abs((a - b) % 360.0)
        return if (d > 180.0) 360.0 - d else d
    }

    /** The midpoint of two longitudes, computed across the shorter arc (e.g. Moon 355 + Asc 17 -> 6). */
    fun midpoint(a: Double, b: Double): Double {
        // diff lies in 0..360, and values above 180 are taken as a backward step, so a = 17 and b
        // = 355 give 338, which becomes -22 and then 17 - 11 = 6.
        val diff = ((b - a) % 360.0 + 360.0) % 360.0
        return ((a + (if (diff > 180.0) diff - 360.0 else diff) / 2.0) % 360.0 + 360.0) % 360.0
    }
}
