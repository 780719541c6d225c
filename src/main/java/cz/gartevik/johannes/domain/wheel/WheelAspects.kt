package cz.gartevik.johannes.domain.wheel

import cz.gartevik.johannes.domain.aspects.Aspect
import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Computes a wheel's drawn aspects from a [WheelAspectSettings]: applies the
 * drawn-type filter, the orb tables (via [AspectCalculator]) and the
 * planets-only filter, per the chosen [WheelAspectSource].
 *
 * A single-chart selection reads a Radix chart against the [OrbSet.BASE]
 * table and any other chart kind against the [OrbSet.DERIVED] table.
 */
public object WheelAspects {
    /** Body ids kept by the planets-only filter. */
    private val PLANETS: IntRange = 0..9

    /**
     * The aspects a wheel should draw.
     *
     * @param settings the chart's [WheelAspectSettings].
     * @param inner the inner chart.
     * @param outer the outer (ring) chart, or null for a single-chart wheel.
     * @param orbs the [OrbTables] to read the aspects against.
     */
    public fun select(
        settings: WheelAspectSettings,
        inner: RadixChart,
        outer: RadixChart?,
        orbs: OrbTables = JohannesOrbs.DEFAULTS,
    ): List<Aspect> {
        // Filtering the entries keeps the types in enum order, whatever the set's iteration order.
        val drawn = AspectType.entries.filter { it in settings.drawn }
        // With nothing drawn, no orb lookup or calculation runs.
        if (drawn.isEmpty()) return emptyList()
        val aspects = when (settings.source) {
            WheelAspectSource.MUTUAL -> selectMutual(outer, inner, drawn, orbs)
            WheelAspectSource.INNER -> selectSingle(drawn, orbs, inner)
            // OUTER without a ring chart draws nothing; it does not fall back to the inner chart.
            WheelAspectSource.OUTER -> outer?.let { selectSingle(drawn, orbs, it) }.orEmpty()
            WheelAspectSource.AUTOMATIC ->
                if (outer != null) selectMutual(outer, inner, drawn, orbs)
                else selectSingle(drawn, orbs, inner)
        }
        // Both ends of an aspect must be bodies 0..9; one non-planet end drops the whole aspect.
        return if (settings.planetsOnly) {
            aspects.filter { it.first.id in PLANETS && it.second.id in PLANETS }
        } else {
            aspects
        }
    }

    /** Aspect web of one [chart], read against the chart-kind-matched orb table. */
    private fun selectSingle(drawn: List<AspectType>, orbs: OrbTables, chart: RadixChart): List<Aspect> =
        AspectCalculator.johannes(
            chart = chart,
            set = if (chart.kind == "Radix") OrbSet.BASE else OrbSet.DERIVED,
            types = drawn,
            orbs = orbs,
        ).aspects

    /**
     * Cross aspects of [outer] (the ring) and [inner]. When the inner chart is
     * a Radix, the outer chart is passed first; otherwise the inner chart is.
     */
    private fun selectMutual(
        outer: RadixChart?,
        inner: RadixChart,
        drawn: List<AspectType>,
        orbs: OrbTables,
    ): List<Aspect> {
        // MUTUAL selected on a single-chart wheel yields no aspects.
        val ring = outer ?: return emptyList()
        // Chart order depends only on the inner chart's kind. The outer chart's kind plays no
        // part.
        val (first, second) = if (inner.kind == "Radix") ring to inner else inner to ring
        return AspectCalculator.mutual(
            derived = first,
            radix = second,
            types = drawn,
            orbs = orbs,
        )
    }
}
