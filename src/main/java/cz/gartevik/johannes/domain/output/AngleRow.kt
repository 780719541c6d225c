package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

/**
 * One row of the angle table — a connection between two points, its angle, and
 * whether the absolute angle is growing or falling.
 */
data class AngleRow(
    val first: RadixPoint,
    val second: RadixPoint,
    val angle: Double,
    val growing: Boolean,
) {
    /** The direction mark: "++" when growing, "--" otherwise. */
    val trend: String get() = if (growing) "++" else "--"
}
