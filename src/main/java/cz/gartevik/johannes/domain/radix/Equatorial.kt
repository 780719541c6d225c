/*
 * Right ascension and declination in degrees, as returned by Coordinates.toEquatorial.
 */
package cz.gartevik.johannes.domain.radix

data class Equatorial(
    val rightAscension: Double,
    val declination: Double,
)
