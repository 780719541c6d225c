/*
 * Turns an ecliptic longitude into whole degrees and minutes within one of twelve 30-degree signs,
 * named in Czech.
 */
package cz.gartevik.johannes.domain.radix

/** Formats an ecliptic longitude as a Czech zodiac position, e.g. "27° 23′ Panna". */
object ZodiacFormatter {
    private val signs = listOf(
        "Beran", "Býk", "Blíženci", "Rak", "Lev", "Panna",
        "Váhy", "Štír", "Střelec", "Kozoroh", "Vodnář", "Ryby",
    )

    fun format(longitude: Double): String {
        // Wraps negative values and values past 360 into [0, 360), e.g. -10 becomes 350, keeping
        // signIndex within the twelve signs.
        val norm = ((longitude % 360.0) + 360.0) % 360.0
        val signIndex = (norm / 30.0).toInt()
        val withinSign = norm - signIndex * 30.0
        val degrees = withinSign.toInt()
        // Minutes are truncated, not rounded.
        val minutes = ((withinSign - degrees) * 60.0).toInt()
        return "%02d° %02d′ %s".format(degrees, minutes, signs[signIndex])
    }
}
