package cz.gartevik.johannes.domain.aspects

import cz.gartevik.johannes.domain.radix.RadixPoint

/** Calculated aspect between two chart points. */
data class Aspect(
    val first: RadixPoint,
    val second: RadixPoint,
    val type: AspectType,
    val orb: Double,
    val applying: Boolean
)
