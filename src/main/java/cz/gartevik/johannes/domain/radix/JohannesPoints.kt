package cz.gartevik.johannes.domain.radix

/** Original points that are not regular Swiss Ephemeris planets. */
object JohannesPoints {
    /**
     * Keys above 1000, so they stay clear of the negative axis keys.
     */
    const val PART_OF_FORTUNE = 1002
    const val PART_OF_SPIRIT = 1003
    const val VERTEX = 1001

    /** Part of Fortune: Ascendant - Sun + Moon. */
    fun partOfFortune(ascendant: Double, sun: Double, moon: Double): Double =
        normalize(ascendant - sun + moon)

    /** Part of Spirit: Ascendant + Sun - Moon. */
    fun partOfSpirit(ascendant: Double, sun: Double, moon: Double): Double =
        normalize(ascendant + sun - moon)

    /**
     * Ascendant 100, Sun 200, Moon 50 gives -50, which becomes 310.
     */
    fun normalize(longitude: Double): Double = ((longitude % 360.0) + 360.0) % 360.0
}
