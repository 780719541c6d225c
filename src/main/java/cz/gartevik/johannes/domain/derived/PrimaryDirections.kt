/*
 * Computes primary directions. arc turns a yearly key into degrees. directLongitude moves a
 * point's right ascension by that arc, then iterates until the directed position keeps the point's
 * proportional place from a reference meridian, scaled by ascensional differences. direct applies
 * this to MC and to every point except the vertex, reading ascendant, RAMC, obliquity and latitude
 * from the radix. The ascendant and house cusps stay unchanged.
 */
package cz.gartevik.johannes.domain.derived

import cz.gartevik.johannes.domain.radix.JohannesPoints
import cz.gartevik.johannes.domain.radix.RadixChart
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object PrimaryDirections {
    /**
     * Oblouk direkce ve stupních: klíč × uplynulé roky mezi radixem a událostí;
     * [converse] obrací znaménko.
     */
    fun arc(keyDegreesPerYear: Double, radixJd: Double, eventJd: Double, converse: Boolean = false): Double =
        (if (converse) -1.0 else 1.0) * keyDegreesPerYear * (eventJd - radixJd) / DerivedCharts.DAYS_PER_YEAR

    /**
     * Ekliptikální délka bodu po primární direkci o [arc] stupňů; poloha se hledá iterací
     * (nejvýše 100 kroků) podle ascensionální diference.
     */
    fun directLongitude(
        longitude: Double,
        ascendant: Double,
        ramc: Double,
        obliquity: Double,
        latitude: Double,
        arc: Double,
    ): Double {
        val eps = Math.toRadians(obliquity)
        val lat = Math.toRadians(latitude)
        val xpl = Math.toRadians(longitude)
        // Right ascension of the ecliptic point at latitude zero; atan2 keeps the quadrant.
        val rax0 = Math.toDegrees(atan2(sin(xpl) * cos(eps), cos(xpl)))
        val dec0 = asin(sin(eps) * sin(xpl))
        // Longitude 100 with ascendant 120 gives -20, so the branch measuring from RAMC is taken.
        // Otherwise the branch measures from RAMC + 180.
        val below = normal(longitude - ascendant) < 0
        val mcHigh = gnorm(ramc + 180.0)
        val a0 = ascensionalDifference(lat, dec0)
        var guess = rax0
        var result = 0.0
        // The loop runs at most 100 steps; without convergence the last result is returned.
        repeat(100) {
            val rax = Math.toRadians(gnorm(guess + arc))
            // Converts the directed right ascension back to ecliptic longitude.
            val directed = atan2(sin(rax), cos(rax) * cos(eps))
            result = gnorm(Math.toDegrees(directed))
            val decT = asin(sin(eps) * sin(directed))
            val a = ascensionalDifference(lat, decT)
            // The distance of the undirected right ascension from the meridian is rescaled by the
            // ratio of semi-arcs at the new and original declinations.
            val next = if (below) {
                gnorm(ramc - normal(ramc - rax0) * (a + PI / 2) / (a0 + PI / 2))
            } else {
                gnorm(mcHigh - normal(mcHigh - rax0) * (PI / 2 - a) / (PI / 2 - a0))
            }
            // normal compares across 0/360, so guesses of 359.9995 and 0.0 count as converged.
            if (abs(normal(guess - next)) < 0.001) {
                return result
            }
            guess = next
        }
        return result
    }

    /** [directLongitude] vůči osám daného radixu (ascendent, RAMC, sklon, zeměpisná šířka). */
    private fun directFor(chart: RadixChart, arc: Double, longitude: Double): Double =
        directLongitude(longitude, chart.ascendant, chart.armc, chart.obliquity,
            chart.request.latitude, arc)

    /** Celý horoskop po direkci o `arc`: body (kromě bodu s id 1001) a MC. */
    fun direct(radix: RadixChart, arc: Double, label: String): RadixChart =
        radix.copy(
            points = radix.points.map { point ->
                if (point.id == JohannesPoints.VERTEX) point
                else point.copy(longitude = directFor(radix, arc, point.longitude), equatorial = null)
            },
            mediumCoeli = directFor(radix, arc, radix.mediumCoeli),
            kind = label,
        )

    private fun ascensionalDifference(phi: Double, dec: Double): Double {
        // Clamping keeps asin defined where the ratio would exceed 1 near the poles.
        val a = (sin(phi) * sin(dec) / (cos(phi) * cos(dec))).coerceIn(-1.0, 1.0)
        return asin(a)
    }

    /**
     * -30 gives 330, and 725 gives 5.
     */
    fun gnorm(x: Double): Double = ((x % 360.0) + 360.0) % 360.0

    /**
     * Brings an angle into -180..180: 190 gives -170, and -190 gives 170.
     */
    fun normal(a: Double): Double {
        var r = a
        while (r > 180.0) r -= 360.0
        while (r < -180.0) r += 360.0
        return r
    }

    /**
     * Klíče primárních direkcí. [degreesPerYear] == null u slunečních klíčů, které potřebují
     * efemeridu (viz [Key.needsEphemeris]), a u volitelného klíče.
     */
    enum class Key(val code: Char, val title: String, val degreesPerYear: Double?) {
        PTOLEMY('P', "Ptolemaiův klíč (1°/rok)", 1.0),
        NAIBOD('N', "Naibodův klíč (0,98564583°/rok)", 0.98564583),
        SUN_ECLIPTIC('1', "Sluneční klíč ekliptikální (denní pohyb Slunce v délce)", null),
        SUN_EQUATORIAL('2', "Sluneční klíč equatoriální (denní pohyb Slunce v rektascenzi)", null),
        CUSTOM('V', "Volitelný klíč (st/rok)", null),
        ;

        /**
         * True only for the two sun keys. CUSTOM also has no rate but is excluded.
         */
        val needsEphemeris: Boolean get() = degreesPerYear == null && this != CUSTOM
    }
}
