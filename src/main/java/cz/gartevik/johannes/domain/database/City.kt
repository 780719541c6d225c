package cz.gartevik.johannes.domain.database

/**
 * Záznam databáze měst: název a zeměpisná šířka a délka místa.
 */
data class City(
    val name: String,
    val latitude: Double,
    val longitude: Double,
)
