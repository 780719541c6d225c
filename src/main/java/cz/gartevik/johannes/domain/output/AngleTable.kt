package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import kotlin.math.abs

/**
 * «Úhly» — angles between the elements of one chart, or between a derived chart and a radix.
 */
object AngleTable {

    /**
     * The angles inside one chart, every pair once. Both points move by their own speed.
     */
    fun within(chart: RadixChart): List<AngleRow> {
        val points = AspectCalculator.johannesElements(chart)
        val rows = mutableListOf<AngleRow>()
        // Starting b at a + 1 skips self-pairs and reversed duplicates, so 5 points give 10 rows.
        for (a in points.indices) for (b in (a + 1) until points.size) {
            rows.add(row(points[a], points[b], points[a].speed, points[b].speed))
        }
        return rows
    }

    /**
     * The angles between each derived point and each radix point.
     */
    fun between(derived: RadixChart, radix: RadixChart): List<AngleRow> {
        val derivedPoints = AspectCalculator.johannesElements(derived)
        val radixPoints = AspectCalculator.johannesElements(radix)
        val rows = mutableListOf<AngleRow>()
        // Every derived point meets every radix point, so 3 and 4 points give 12 rows.
        for (d in derivedPoints) for (r in radixPoints) {
            // the radix point stands still, only the derived one moves
            rows.add(row(d, r, d.speed, 0.0))
        }
        return rows
    }

    private fun row(first: RadixPoint, second: RadixPoint, firstSpeed: Double, secondSpeed: Double): AngleRow {
        val angle = uhelnorm(first.longitude - second.longitude)
        // the same angle one day earlier (each position stepped back by its speed)
        val dayBefore = uhelnorm(first.longitude - firstSpeed - (second.longitude - secondSpeed))
        // Equal magnitudes count as falling, so a standing angle shows "--".
        val growing = abs(angle) - abs(dayBefore) > 0.0
        return AngleRow(first, second, angle, growing)
    }

    /** Normalises the angle into the range -180°…+180°. */
    fun uhelnorm(angle: Double): Double {
        // Kotlin % keeps the dividend's sign, so 370 gives 10, 190 gives -170 and -370 gives -10,
        // while ±180 stay unchanged.
        var u = angle % 360.0
        if (u > 180.0) u -= 360.0
        if (u < -180.0) u += 360.0
        return u
    }
}
