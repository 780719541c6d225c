/*
 * Pairs two chart points with their midpoint longitude, its zodiac text and its list of aspects.
 */
package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

data class MidpointRow(
    val first: RadixPoint,
    val second: RadixPoint,
    val midpoint: Double,
    val zodiac: String,
    val aspects: List<MidpointAspect>,
)
