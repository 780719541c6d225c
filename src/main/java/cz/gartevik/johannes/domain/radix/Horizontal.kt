package cz.gartevik.johannes.domain.radix

/** Local horizontal coordinates: azimuth is measured from south westward. */
data class Horizontal(
    val azimuth: Double,
    val zenithDistance: Double,
)
