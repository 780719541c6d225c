package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

/** A zodiac sign row. */
data class ZodiacRow(
    val sign: Int,
    val positionInHouse: String,
    val rightAscension: String,
    val declination: String,
    val azimuth: String,
    val zenithDistance: String,
    val contents: List<RadixPoint>,
)
