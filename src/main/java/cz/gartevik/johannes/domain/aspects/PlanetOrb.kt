package cz.gartevik.johannes.domain.aspects

/**
 * Orbis jednoho prvku: hlavní a vedlejší úhly zvlášť.
 */
data class PlanetOrb(val main: Double, val minor: Double)
