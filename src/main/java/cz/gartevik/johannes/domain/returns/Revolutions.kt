package cz.gartevik.johannes.domain.returns

import cz.gartevik.johannes.domain.radix.RadixChart
import kotlin.math.floor

/**
 * Zadání revolucí: cílové úhly, popisky a pomocné výpočty diurnálu.
 * Revoluce je návrat úhlové vzdálenosti mezi dvěma planetami (nebo polohy jedné
 * planety) na cílový úhel; scan provádí [ReturnSearch].
 */
object Revolutions {
    const val SUN = 0
    const val MOON = 1

    /** Okno lunační nativity: 30 dní okolo JD radixu. */
    fun lunationWindow(radixJd: Double): Pair<Double, Double> = (radixJd - 30.0) to (radixJd + 30.0)

    /**
     * A missing body id throws rather than defaulting to 0°.
     */
    private fun natal(chart: RadixChart, id: Int): Double =
        chart.points.firstOrNull { it.id == id }?.longitude
            ?: throw IllegalArgumentException("Radix nemá těleso $id.")

    /**
     * Cíl návratu pro daný typ. [first]/[second] jsou id planet.
     * [angle] = úhel parciální revoluce / délka ingresu / úhel mezi tranz. a radixovou planetou.
     */
    fun target(
        kind: RevolutionKind,
        radix: RadixChart,
        first: Int = SUN,
        second: Int = MOON,
        angle: Double = 0.0,
    ): RevolutionTarget = when (kind) {
        RevolutionKind.NORMAL ->
            RevolutionTarget(first, null, ReturnSearch.gn18(natal(radix, first)))

        RevolutionKind.PARTIAL ->
            RevolutionTarget(first, null, ReturnSearch.gn18(natal(radix, first) + angle))

        // Ignores first and second; always Sun minus Moon, with a wider 1° orb.
        RevolutionKind.SOLILUNAR ->
            RevolutionTarget(SUN, MOON, ReturnSearch.gn18(natal(radix, SUN) - natal(radix, MOON)), orb = 1.0)

        RevolutionKind.TWO_TRANSITING -> {
            require(first != second) { "Zvolte dvě různé planety." }
            RevolutionTarget(first, second, ReturnSearch.gn18(natal(radix, first) - natal(radix, second)))
        }

        // The given longitude alone is the target; the radix is not read.
        RevolutionKind.INGRESS ->
            RevolutionTarget(first, null, ReturnSearch.gn18(angle))

        // Second is read only from the radix, so the target has no second planet: transiting first
        // is matched against a fixed point.
        RevolutionKind.TRANSIT_TO_RADIX ->
            RevolutionTarget(first, null, ReturnSearch.gn18(natal(radix, second) + angle))

        // A Sun–Moon difference of 0°, the conjunction.
        RevolutionKind.LUNATION_NATAL ->
            RevolutionTarget(SUN, MOON, 0.0)

        // Diurnál nemá úhlový cíl — hledá se hodinový úhel Slunce.
        RevolutionKind.DIURNAL_NATAL,
        RevolutionKind.DIURNAL_SOLAR,
        RevolutionKind.DIURNAL_PROGRESSED ->
            throw IllegalArgumentException("Diurnál nemá úhlový cíl — hledá se hodinový úhel Slunce.")
    }

    /**
     * Všechny cíle parciální revoluce od natální polohy [natal] s krokem [partial]:
     * floor(360/|partial|) cílů (aspoň jeden).
     */
    fun partialTargets(natal: Double, partial: Double): List<Double> {
        require(kotlin.math.abs(partial) >= 1.0) { "Parciální úhel musí být aspoň 1°." }
        // Example: natal 10°, partial 90° gives 10, 100, −170, −80; partial 100° gives three
        // targets. |partial| over 360 would give 0, hence at least one.
        val count = floor(360.0 / kotlin.math.abs(partial)).toInt().coerceAtLeast(1)
        return (0 until count).map { ReturnSearch.gn18(it * partial + natal) }
    }

    /** Popis revoluce pro zobrazení. */
    fun label(kind: RevolutionKind, firstName: String = "", secondName: String = "", angle: Double = 0.0): String {
        // Angle 0 omits the suffix; other angles round to whole degrees in the default locale.
        val angleText = if (angle == 0.0) "" else " ${"%.0f".format(angle)}°"
        return when (kind) {
            RevolutionKind.NORMAL -> "Revoluce ${genitive(firstName)}"
            RevolutionKind.PARTIAL -> "Revoluce ${genitive(firstName)}$angleText"
            RevolutionKind.SOLILUNAR -> "Revoluce solilunární"
            RevolutionKind.TWO_TRANSITING -> "Revoluce $firstName–$secondName"
            RevolutionKind.TRANSIT_TO_RADIX -> "$firstName k rad. $secondName$angleText"
            RevolutionKind.INGRESS -> "Ingres ${genitive(firstName)}$angleText"
            RevolutionKind.LUNATION_NATAL -> "Lunační nativita"
            RevolutionKind.DIURNAL_NATAL -> "Diurnál nativní"
            RevolutionKind.DIURNAL_SOLAR -> "Diurnál solární"
            RevolutionKind.DIURNAL_PROGRESSED -> "Diurnál progresivní"
        }
    }

    /** Genitivní tvar názvu planety; Slunce a Měsíc dávají přídavné jméno. */
    private fun genitive(name: String): String = when (name) {
        "Slunce" -> "solární"
        "Měsíc", "Luna" -> "lunární"
        "Merkur" -> "Merkuru"
        "Venuše" -> "Venuše"
        "Mars" -> "Marsu"
        "Jupiter" -> "Jupiteru"
        "Saturn" -> "Saturnu"
        "Uran" -> "Uranu"
        "Neptun" -> "Neptunu"
        "Pluto" -> "Pluta"
        else -> name
    }

    // ---- Diurnál: hodinový úhel Slunce -------

    /** Normalizace času do rozmezí ±12 h. */
    fun norm12(hours: Double): Double = when {
        // Shifts by one day only, so input must lie within ±36 h; e.g. −13 → 11.
        hours < -12.0 -> hours + 24.0
        hours > 12.0 -> hours - 24.0
        else -> hours
    }

    /** Normalizace hodinového úhlu do [0, 24). */
    fun norm24(hours: Double): Double = (hours % 24.0 + 24.0) % 24.0

    /**
     * Korekce času diurnálu ve dnech z rozdílu hodinových úhlů Slunce
     * (HA_now − HA_ref), normalizovaného do ±12 h.
     */
    fun diurnalCorrectionDays(referenceHourAngle: Double, currentHourAngle: Double): Double =
        norm12(currentHourAngle - referenceHourAngle) / 24.0

    /**
     * Progresivní RAMC interpolací mezi [mhc1] a [mhc2] podle posunu
     * rektascenze Slunce od [raSun1] k [raSunNow].
     */
    fun progressedRamc(
        mhc1: Double,
        mhc2: Double,
        raSun1: Double,
        raSunNow: Double,
        yearFraction: Double,
        kZodiac: Double = 24.0,
    ): Double {
        var k = raSunNow - raSun1
        // Wraps the RA shift into [0, kZodiac] once; with the default 24 the values are in hours.
        if (k < 0.0) k += kZodiac else if (k > kZodiac) k -= kZodiac
        // Late in the year a small shift means the Sun's RA has gone almost a full circle, so one
        // cycle is added back.
        if (yearFraction > 0.9 && k < 2.0) k += kZodiac
        val delta = norm24(mhc2 - mhc1)
        // Interpolates over one full cycle plus the MC step: mhc1 10, mhc2 10.5, k 12 gives 24.5 ·
        // 12/24 + 10 = 22.25.
        return norm24((delta + 24.0) * k / kZodiac + mhc1)
    }
}
