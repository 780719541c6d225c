package cz.gartevik.johannes.domain.radix

/** A single placed planet or point in the radix. */
data class RadixPoint(
    val id: Int,
    val name: String,
    val longitude: Double,
    val latitude: Double,
    val speed: Double,
    /** Equatorial coordinates, if known. */
    val equatorial: Equatorial? = null,
    /** Distance in AU, if known. */
    val distanceAu: Double? = null,
) {
    /**
     * Only a strictly negative speed counts as retrograde; a speed of exactly zero reads as
     * direct.
     */
    val retrograde: Boolean get() = speed < 0.0
}
