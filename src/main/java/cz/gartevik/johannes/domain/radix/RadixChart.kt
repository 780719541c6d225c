package cz.gartevik.johannes.domain.radix

/**
 * An armc of 0 and an obliquity of 23.4393 are defaults used when the caller sets neither. An
 * empty heliocentric list means it was not computed.
 */
data class RadixChart(
    val request: RadixRequest,
    val julianDayUt: Double,                 // Julian day in UT
    val points: List<RadixPoint>,
    val houseCusps: List<Double>,            // ecliptic longitudes of the house cusps
    val ascendant: Double,
    val mediumCoeli: Double,
    val houseSystemUsed: Char,               // house system actually used
    val ephemerisVersion: String,
    val warning: String? = null,             // optional warning for the user
    val armc: Double = 0.0,                  // right ascension of the midheaven in degrees
    val obliquity: Double = 23.4393,         // obliquity of the ecliptic in degrees
    /** Heliocentric positions; empty when not computed. */
    val heliocentric: List<RadixPoint> = emptyList(),
    /** What kind of chart this is; "Radix" by default. */
    val kind: String = "Radix",
)
