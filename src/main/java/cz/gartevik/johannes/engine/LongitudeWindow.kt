package cz.gartevik.johannes.engine

/**
 * Cílová délka a orbis kolem ní.
 */
data class LongitudeWindow(val targetLongitude: Double, val orb: Double)
