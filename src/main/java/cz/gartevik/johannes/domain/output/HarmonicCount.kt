package cz.gartevik.johannes.domain.output

/** Počet nalezených shod pro jednu harmonickou. */
data class HarmonicCount(val harmonic: Int, val count: Int)
