package cz.gartevik.johannes.domain.output

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.truncate

/**
 * Johannesova notace polohy.
 *
 * Znamení se píše třípísmenně (BER, BYK, BLI, RAK, LEV, PAN, VAH, STI, STR,
 * KOZ, VOD, RYB), za ním následují stupně, minuty a sekundy.
 */
object JohannesFormat {
    val SIGNS = listOf(
        "BER", "BYK", "BLI", "RAK", "LEV", "PAN",
        "VAH", "STI", "STR", "KOZ", "VOD", "RYB",
    )

    /** Normalizuje úhel do [0, 360). */
    fun normalize(angle: Double): Double {
        // Kotlin's % keeps the dividend's sign, so -30 first gives -30, then 330.
        return (angle % 360.0 + 360.0) % 360.0
    }

    /** Stupně (nebo hodiny), minuty a sekundy ve tvaru `%4d %2d %2d`. */
    fun dms(value: Double, hours: Boolean = false): String {
        // Minutes and seconds use the absolute fraction, so only the degree field carries a sign.
        val totalMinutes = abs(value.frac * 60.0)
        val seconds = totalMinutes.frac * 60.0
        var wholeSeconds = seconds.roundToInt()
        var wholeMinutes = truncate(totalMinutes).roundToInt()
        var wholeDegrees = truncate(value).roundToInt()
        // Rounding up to 60 s or 60 min carries upward, e.g. 29.99999 prints as 30 0 0.
        if (wholeSeconds == 60) { wholeSeconds = 0; wholeMinutes += 1 }
        if (wholeMinutes == 60) { wholeMinutes = 0; wholeDegrees += if (value >= 0) 1 else -1 }
        // A carry to 24 h wraps to 0, and 360° prints as 0 for degrees.
        if (hours && wholeDegrees == 24) wholeDegrees = 0
        val degrees = if (hours || wholeDegrees != 360) wholeDegrees else 0
        // Between −1° and 0 the degree field is 0, so it carries the minus itself: "  -0 59 27".
        val degreeField = if (value < 0 && degrees == 0 && wholeMinutes + wholeSeconds > 0) "-0" else "$degrees"
        return "%4s %2d %2d".format(degreeField, wholeMinutes, wholeSeconds)
    }

    /** Znamení a poloha v něm; poloha do půl sekundy od hranice znamení se posune těsně za hranici. */
    fun zodiac(longitude: Double, ayanamsa: Double = 0.0): String {
        var position = normalize(longitude - ayanamsa)
        for (i in 0..12) {
            val sign = i * 30.0
            // Within half a second of a boundary, rounding would print the previous sign at 30°.
            // Nudging past it makes 29.99999° print as BYK 0 0 0, and 359.99999° as BER 0 0 0.
            if (abs(position - sign) < 0.5 / 3600.0) {
                position = normalize(sign + 0.000001)
                break
            }
        }
        val signIndex = (position / 30.0).toInt().coerceIn(0, 11)
        return "${SIGNS[signIndex]}${dms(position - signIndex * 30.0)}"
    }

    /**
     * Pozice v domě: číslo domu a poloha v něm přepočtená na úsek 30°.
     */
    fun housePosition(longitude: Double, cusps: List<Double>): String {
        require(cusps.size == 12) { "Očekávám 12 hrotů domů." }
        val l = normalize(longitude)
        for (i in 0..11) {
            val start = normalize(cusps[i])
            val end = normalize(cusps[(i + 1) % 12])
            val span = normalize(end - start)
            // A house whose start exceeds its end wraps past 0°, so it covers two ranges.
            val inside = if (start > end) (l < end || l >= start) else (l < end && l >= start)
            // Scales the position to 30°, e.g. 10° into a 40° house gives 7.5.
            if (inside) return "%2d.".format(i + 1) + dms(normalize(l - start) * 30.0 / span)
        }
        // Záložní výstup, pokud poloha nepadne do žádného domu.
        return "   ." + dms(0.0)
    }

    /** Průměrná denní rychlost (°/den) podle id planety. */
    val averageSpeed = mapOf(
        0 to 0.985593,
        1 to 13.1767,
        2 to 0.985597,
        3 to 0.985595,
        4 to 0.52403,
        5 to 0.083081,
        6 to 0.033580,
        7 to 0.011753,
        8 to 0.005997,
        9 to 0.003973,
    )

    /** Rychlost v procentech průměru. Pod 5 % planeta `s`tojí. */
    fun relativeSpeedPercent(id: Int, speedPerDay: Double): Double? =
        averageSpeed[id]?.let { abs(speedPerDay) / it * 100.0 }

    /**
     * Příznak rychlosti planety:
     * - 's' pro stojící planetu (< 5 % průměru)
     * - 'r' pro retrográdní planetu
     * - ' ' jinak
     */
    fun speedFlag(id: Int, speedPerDay: Double): Char {
        val percent = relativeSpeedPercent(id, speedPerDay)
        return when {
            // An unknown id gets a blank. The stationary check wins over retrograde.
            percent == null -> ' '
            percent < 5.0 -> 's'
            speedPerDay < 0 -> 'r'
            else -> ' '
        }
    }

    private val Double.frac: Double get() = this - truncate(this)
}
