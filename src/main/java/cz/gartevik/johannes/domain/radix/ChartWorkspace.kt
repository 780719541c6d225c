package cz.gartevik.johannes.domain.radix

/**
 * Immutable state of a workspace holding a radix chart and an optional
 * derived chart drawn as a second ring.
 */
data class ChartWorkspace(
    val radix: RadixChart? = null,
    val derived: RadixChart? = null,
    val derivedOutside: Boolean = true,
) {
    fun setRadix(chart: RadixChart): ChartWorkspace = copy(radix = chart)

    fun setDerived(chart: RadixChart): ChartWorkspace = copy(derived = chart)

    /**
     * Orientation only flips when both rings exist; otherwise the same instance is returned.
     */
    fun swapRings(): ChartWorkspace = if (radix == null || derived == null) this else copy(derivedOutside = !derivedOutside)

    /**
     * Resets orientation so the next derived chart starts outside again.
     */
    fun clearDerived(): ChartWorkspace = copy(derived = null, derivedOutside = true)

    /** Replaces the radix with the derived chart and closes the second ring. */
    fun promoteDerived(): ChartWorkspace = derived?.let { ChartWorkspace(radix = it) } ?: this
}
