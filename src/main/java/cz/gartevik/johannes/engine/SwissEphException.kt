package cz.gartevik.johannes.engine

/**
 * Selhání nativního volání Swiss Ephemeris.
 */
class SwissEphException(message: String) : RuntimeException(message)
