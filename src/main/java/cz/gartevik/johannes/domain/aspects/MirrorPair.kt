/*
 * Holds two radix points together with a numeric difference between them.
 */
package cz.gartevik.johannes.domain.aspects

import cz.gartevik.johannes.domain.radix.RadixPoint

data class MirrorPair(val first: RadixPoint, val second: RadixPoint, val difference: Double)
