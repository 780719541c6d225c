package cz.gartevik.johannes.domain.aspects

import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import kotlin.math.abs
import kotlin.math.min

object AspectCalculator {

    /** Default orb for major aspects. */
    const val JOHANNES_MAJOR_ORB = 9.0

    /**
     * Order in which the Johannes elements are listed, by point id;
     * -10 and -11 stand for the medium coeli and the ascendant.
     */
    private val johannesOrder: List<Int> = listOf(
        2, 3, 4, 5, 6, 7, 8, 9,
        1, 0,
        -10, -11,
        12, 10
    )

    /**
     * Aspect between two points under a given orb rule, or null. If several
     * of [types] fit, the last one in the list wins. The aspect is applying
     * when the orb shrinks after moving both points by their speed.
     */
    fun aspectBetween(
        first: RadixPoint,
        second: RadixPoint,
        orbOf: (RadixPoint, RadixPoint, AspectType) -> Double,
        types: List<AspectType> = AspectType.MAJOR
    ): Aspect? {
        val diff = angularDistance(first.longitude, second.longitude)
        // The strict comparison leaves out a distance exactly at the orb limit. When orbs overlap,
        // the later type in [types] takes precedence.
        val type = types.lastOrNull { type -> abs(diff - type.angle) < orbOf(first, second, type) }
            ?: return null
        val orb = abs(diff - type.angle)
        val nextDiff = angularDistance(
            first.longitude + first.speed,
            second.longitude + second.speed
        )
        // The same type is checked again one speed step later. For example, at 58° with a sextile
        // orb of 2, a nextDiff of 59 makes it applying. With zero speeds nextDiff equals diff, so
        // the aspect is never applying.
        val applying = abs(nextDiff - type.angle) < orb
        return Aspect(first, second, type, orb, applying)
    }

    /** Major aspects among [points] within the uniform orb [maxOrb]. */
    fun calculate(
        points: List<RadixPoint>,
        maxOrb: Double = JOHANNES_MAJOR_ORB
    ): List<Aspect> = calculate(points, { _, _, _ -> maxOrb }, AspectType.MAJOR)

    /**
     * Pairwise aspects of [types] under a per-pair orb rule, sorted by aspect
     * type and then by orb.
     */
    fun calculate(
        points: List<RadixPoint>,
        orbOf: (RadixPoint, RadixPoint, AspectType) -> Double,
        types: List<AspectType> = AspectType.MAJOR
    ): List<Aspect> {
        val aspects = mutableListOf<Aspect>()
        for (i in points.indices)
            for (j in i + 1 until points.size)
                aspectBetween(points[i], points[j], orbOf, types)?.let(aspects::add)
        // The output follows the declaration order of AspectType, so reordering the enum changes
        // this sort.
        return aspects.sortedWith(compareBy({ it.type.ordinal }, { it.orb }))
    }

    /** The chart's points in [johannesOrder]; ids missing from the chart are skipped. */
    fun johannesElements(chart: RadixChart): List<RadixPoint> {
        val byId = chart.points.associateBy { it.id }
        // Medium coeli and ascendant as virtual points, used when the chart has no point with that id.
        val virtualPoints = mapOf(
            -10 to RadixPoint(-10, "Med.c.", chart.mediumCoeli, 0.0, 0.0),
            -11 to RadixPoint(-11, "Ascend.", chart.ascendant, 0.0, 0.0)
        )
        // A real chart point with id -10 or -11 takes precedence over the virtual one.
        return johannesOrder.mapNotNull { id -> byId[id] ?: virtualPoints[id] }
    }

    /**
     * Aspects among the Johannes elements under the orb table of [set], plus
     * mirror pairs: two elements lying equally far from the ascendant on
     * either side, within the pair's sextile orb.
     */
    fun johannes(
        chart: RadixChart,
        mode: OrbMode = chart.request.orbMode,
        set: OrbSet = OrbSet.BASE,
        types: List<AspectType> = AspectType.MAJOR,
        orbs: OrbTables = JohannesOrbs.DEFAULTS
    ): JohannesAspects {
        val elements = johannesElements(chart)
        val table = orbs[set]
        val orbOf: (RadixPoint, RadixPoint, AspectType) -> Double =
            { first, second, type -> table.pairOrb(mode, first.id, second.id, type) }
        val aspects = calculate(elements, orbOf, types)
        val mirrors = mutableListOf<MirrorPair>()
        for (i in elements.indices)
            for (j in i + 1 until elements.size) {
                val a = elements[i]
                val b = elements[j]
                // Difference between a's distance past the ascendant and b's distance before it,
                // taken the short way round, so 1° and 358° differ by 3°.
                val distance = abs(
                    normalize(a.longitude - chart.ascendant) -
                        normalize(chart.ascendant - b.longitude)
                ).let { min(it, 360.0 - it) }
                // The comparison is strict, and the pair's sextile orb serves as the mirror
                // tolerance.
                if (distance < orbOf(a, b, AspectType.SEXTILE))
                    mirrors.add(MirrorPair(a, b, distance))
            }
        return JohannesAspects(aspects, mirrors)
    }

    /**
     * Aspects between the Johannes elements of two charts under the mutual orb
     * table; [mode] defaults to [radix]'s orb mode. Cross-chart pairs only,
     * no mirror calculation.
     */
    fun mutual(
        derived: RadixChart,
        radix: RadixChart,
        mode: OrbMode = radix.request.orbMode,
        types: List<AspectType> = AspectType.MAJOR,
        orbs: OrbTables = JohannesOrbs.DEFAULTS
    ): List<Aspect> {
        val table = orbs[OrbSet.MUTUAL]
        val orbOf: (RadixPoint, RadixPoint, AspectType) -> Double =
            { first, second, type -> table.pairOrb(mode, first.id, second.id, type) }
        val derivedElements = johannesElements(derived)
        val radixElements = johannesElements(radix)
        return buildList {
            for (elementOfDerived in derivedElements)
                for (elementOfRadix in radixElements)
                    // Every cross-chart pair is tried, including an element with its own
                    // counterpart. The derived element always comes first in the aspect.
                    aspectBetween(elementOfDerived, elementOfRadix, orbOf, types)?.let(::add)
        }.sortedWith(compareBy({ it.type.ordinal }, { it.orb }))
    }

    private fun angularDistance(a: Double, b: Double): Double {
        // Kotlin's % keeps the sign of the dividend, so abs gives [0, 360), and folding brings it
        // to [0, 180]. For example, 350 and 10 give 340, then 20.
        val diff = abs((a - b) % 360.0)
        return if (diff > 180.0) 360.0 - diff else diff
    }

    /**
     * Maps any input into [0, 360): -30 gives 330, and 725 gives 5.
     */
    private fun normalize(degrees: Double): Double = ((degrees % 360.0) + 360.0) % 360.0
}
