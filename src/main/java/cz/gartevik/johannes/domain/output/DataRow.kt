package cz.gartevik.johannes.domain.output

/**
 * «Základní data o poloze» — one row of the position data table.
 */
data class DataRow(
    val name: String,
    val speedFlag: Char,
    val zodiac: String,
    val house: String,
    /** °/den, may be null */
    val speedPerDay: Double?,
    /** may be null */
    val relativeSpeedPercent: Double?,
    val longitude: String,
    val latitude: String,
    val rightAscension: String,
    val declination: String,
    val azimuth: String,
    val zenithDistance: String,
    /** au, may be null */
    val distanceAu: Double?,
)
