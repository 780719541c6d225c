package cz.gartevik.johannes.domain.derived

import cz.gartevik.johannes.domain.radix.JohannesPoints
import cz.gartevik.johannes.domain.radix.RadixChart
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object DerivedCharts {
    /**
     * Mean Julian year, used for every per-year rate and for day-for-a-year.
     */
    const val DAYS_PER_YEAR = 365.25

    /** Terciární horoskop: den za lunární měsíc. */
    fun tertiaryJd(radixJd: Double, transitJd: Double, month: LunarMonth = LunarMonth.TROPICAL): Double =
        radixJd + (transitJd - radixJd) / month.days

    /**
     * Kolik stupňů horoskop posunout pro danou profekci.
     * [birthdayJd] jen pro [DerivedChartType.PROFECTION_ANNUAL] — JD narozenin v roce události.
     * [secondary] jen pro solární/lunární — sekundární horoskop k datu transitu; posun je rozdíl
     * délky Slunce resp. Měsíce v něm a v radixu.
     */
    fun profectionShift(
        type: DerivedChartType,
        radix: RadixChart,
        transitJd: Double,
        birthdayJd: Double? = null,
        secondary: RadixChart? = null,
    ): Double = when (type) {
        // Thirty degrees per year. After 365.25 days the shift is 30.
        DerivedChartType.PROFECTION_12Y -> (transitJd - radix.julianDayUt) * 30.0 / DAYS_PER_YEAR
        DerivedChartType.PROFECTION_ANNUAL -> {
            // A null value throws IllegalArgumentException.
            requireNotNull(birthdayJd) { "roční profekce potřebuje JD narozenin v roce události" }
            (transitJd - birthdayJd) * 360.0 / DAYS_PER_YEAR
        }
        // Only the fraction of a day counts: 10.25 elapsed days gives 90°.
        DerivedChartType.PROFECTION_DAILY -> {
            val elapsed = transitJd - radix.julianDayUt
            (elapsed - kotlin.math.floor(elapsed)) * 360.0
        }
        DerivedChartType.PROFECTION_SOLAR -> {
            requireNotNull(secondary)
            // Points 0 and 1 must exist in both charts, or longitudeOf throws. The difference is
            // not normalized and may be negative; shifted() normalizes it.
            longitudeOf(secondary, 0) - longitudeOf(radix, 0)
        }
        DerivedChartType.PROFECTION_LUNAR -> {
            requireNotNull(secondary)
            longitudeOf(secondary, 1) - longitudeOf(radix, 1)
        }
        else -> throw IllegalArgumentException("$type není profekce")
    }

    /** Radix posunutý o [shift] stupňů: body, domy, ascendent i MC. */
    fun shifted(radix: RadixChart, shift: Double, kind: String): RadixChart =
        radix.copy(points = radix.points.map { it.copy(longitude = normalize(it.longitude + shift), equatorial = null) },
            houseCusps = radix.houseCusps.map { normalize(it + shift) },
            ascendant = normalize(radix.ascendant + shift),
            mediumCoeli = normalize(radix.mediumCoeli + shift),
            kind = kind)

    /**
     * Throws NoSuchElementException when no point has this id.
     */
    private fun longitudeOf(chart: RadixChart, id: Int): Double =
        chart.points.first { it.id == id }.longitude

    /**
     * Kotlin % keeps the dividend's sign, so 360 is added before the second %. For example, -30
     * becomes 330.
     */
    fun normalize(angle: Double): Double = ((angle % 360.0) + 360.0) % 360.0

    fun harmonic(radix: RadixChart, coefficient: Double): RadixChart {
        // Formatting follows the default locale, so the separator may be a comma. Both are
        // trimmed: 2.500 gives "2.5" and 3.000 gives "3".
        val kind = "Harmonický ×" + "%.3f".format(coefficient).trimEnd('0').trimEnd('.', ',')
        return transformedLongitudes(radix) { it * coefficient }.copy(kind = kind)
    }

    /**
     * Reflection across the axis: with axis 90, longitude 30 becomes 150. House cusps and
     * ascendant stay unchanged.
     */
    fun antiscia(radix: RadixChart, axis: Double): RadixChart =
        transformedLongitudes(radix) { 2.0 * axis - it }.copy(kind = "Antiscia")

    /** Délky bodů (kromě bodu s id 1001) a MC přepočtené funkcí [transform]; ostatní zůstává. */
    fun transformedLongitudes(radix: RadixChart, transform: (Double) -> Double): RadixChart =
        radix.copy(
            points = radix.points.map { point ->
                if (point.id == JohannesPoints.VERTEX) point
                else point.copy(longitude = normalize(transform(point.longitude)), equatorial = null)
            },
            mediumCoeli = normalize(transform(radix.mediumCoeli)),
        )

    /** RAMC z MC a sklonu ekliptiky. */
    fun armcFromMc(mc: Double, obliquityDegrees: Double = 23.44): Double {
        val mcRadians = Math.toRadians(mc)
        val obliquityRadians = Math.toRadians(obliquityDegrees)
        // atan2 keeps the quadrant, so MC 90 gives 90 and MC 270 gives 270.
        val ascensionRadians = atan2(sin(mcRadians) * cos(obliquityRadians), cos(mcRadians))
        return normalize(Math.toDegrees(ascensionRadians))
    }

    /** Sekundární horoskop: den za rok. */
    fun secondaryJd(radixJd: Double, transitJd: Double): Double =
        radixJd + (transitJd - radixJd) / DAYS_PER_YEAR
}
