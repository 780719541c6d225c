package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

/** A ruler point with its zodiac position and house. */
data class Ruler(val point: RadixPoint, val zodiac: String, val house: Int)
