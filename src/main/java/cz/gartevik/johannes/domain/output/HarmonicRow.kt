package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

/** Dvojice bodů s jejich úhlem a nalezenou harmonickou shodou. */
data class HarmonicRow(
    val first: RadixPoint,
    val second: RadixPoint,
    val angle: Double,
    val match: HarmonicMatch
)
