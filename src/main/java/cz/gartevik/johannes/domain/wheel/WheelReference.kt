/*
 * Maps each one-letter orientation code to the rotation angle of the wheel. rotation() takes a
 * reference longitude from the chart and subtracts 180, and fromCode() turns a stored code back
 * into an entry.
 */
package cz.gartevik.johannes.domain.wheel

import cz.gartevik.johannes.domain.radix.JohannesPoints
import cz.gartevik.johannes.domain.radix.RadixChart

/** Orientace kola s reálnou geometrií natočení. */
enum class WheelReference(val code: Char, val title: String) {
    ASCENDANT('A', "Ascendent vlevo (obrazovka Johannese)"),
    ARIES_RIGHT('G', "Jarní bod vpravo, pevný zvěrokruh (grafický výstup)"),
    ARIES_LEFT('J', "Jarní bod vlevo"),
    MC('M', "Medium Coeli vlevo"),
    VERTEX('V', "Vertex vlevo"),
    SUN('S', "Slunce vlevo"),
    MOON('L', "Luna vlevo");

    /** Rotace kola ve stupních. */
    fun rotation(chart: RadixChart): Double {
        val d = when (this) {
            ASCENDANT -> chart.ascendant
            // Returns 0.0 straight away, skipping the subtraction, while ARIES_LEFT ends as
            // -180.0.
            ARIES_RIGHT -> return 0.0
            ARIES_LEFT -> 0.0
            MC -> chart.mediumCoeli
            // 1001 = vertex, 0 = Slunce, 1 = Luna
            VERTEX -> chart.points.firstOrNull { it.id == JohannesPoints.VERTEX }?.longitude ?: chart.ascendant
            SUN -> chart.points.firstOrNull { it.id == 0 }?.longitude ?: chart.ascendant
            MOON -> chart.points.firstOrNull { it.id == 1 }?.longitude ?: chart.ascendant
        }
        // For example, an ascendant of 95.0 gives -85.0; the result is not normalised, so it may
        // be negative.
        return d - 180.0
    }

    companion object {
        /**
         * A null or unknown code gives the fallback, which is ARIES_RIGHT by default.
         */
        fun fromCode(code: Char?, fallback: WheelReference = ARIES_RIGHT): WheelReference =
            entries.firstOrNull { code != null && it.code == code } ?: fallback
    }
}
