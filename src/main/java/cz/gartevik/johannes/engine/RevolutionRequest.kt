package cz.gartevik.johannes.engine

import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.returns.RevolutionKind
import cz.gartevik.johannes.domain.returns.Revolutions

/**
 * Dotaz na návrat nebo opakující se vztah dvou těles.
 */
data class RevolutionRequest(
    val kind: RevolutionKind,
    /** Primární těleso nebo bod. */
    val first: Int = SwissEph.SUN,
    /** Sekundární těleso pro vztahový návrat. */
    val second: Int = SwissEph.MOON,
    /** Úhel vztahu ve stupních. */
    val angle: Double = 0.0
) {
    // Jméno bodu z radixu, jinak jméno tělesa ze Swiss Ephemeris.
    private fun labelName(radix: RadixChart, id: Int): String =
        radix.points.firstOrNull { it.id == id }?.name ?: SwissEph.planetName(id)

    /**
     * Both names are looked up for every kind. A radix point with a matching id takes precedence
     * over the Swiss Ephemeris name, including for the default MOON.
     */
    fun label(radix: RadixChart): String =
        Revolutions.label(kind, labelName(radix, first), labelName(radix, second), angle)
}
