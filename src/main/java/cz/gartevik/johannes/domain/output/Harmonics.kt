package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import kotlin.math.abs

/** Harmonická analýza aspektů. */
object Harmonics {

    /**
     * Rozsahy harmonických a orbů harm. pro jednotlivé skupiny aspektů
     * (základní, odvozené a vzájemné).
     */
    data class HarmonicSettings(
        val base: Settings = Settings(12, 39),
        val derived: Settings = Settings(24, 59),
        val mutual: Settings = Settings(36, 89),
    ) {
        fun forSet(set: OrbSet): Settings = when (set) {
            OrbSet.BASE -> base
            OrbSet.DERIVED -> derived
            OrbSet.MUTUAL -> mutual
        }
    }

    data class Settings(val count: Int, val orbHarmonic: Int) {
        init {
            require(count in 1..99 && orbHarmonic in 1..99) {
                "počet harmonických a orbis. harm. musí být 1–99"
            }
        }
    }

    val DEFAULTS = HarmonicSettings()

    /** Nastavení harmonické analýzy pro danou skupinu aspektů. */
    fun settingsFor(set: OrbSet, settings: HarmonicSettings = DEFAULTS): Settings =
        settings.forSet(set)

    /**
     * Harmonická příbuznost aspektu: pro úhel [angle] najde harmonickou a
     * pořadové číslo jejího dílu kruhu s nejmenší odchylkou (v procentech
     * dílu), a to až do harmonické orbHarmonic. Pokud nejbližší harmonická
     * přesáhne rozsah count, vrací se (0, 0, 99.9).
     */
    fun harm(angle: Double, settings: Settings): HarmonicMatch {
        var bestHarmonic = 0
        var bestNumber = 0
        var bestDev = 0.0
        // Settings guarantees orbHarmonic >= 1, so harmonic 1 always runs first and sets the
        // starting deviation.
        for (harmonic in 1..settings.orbHarmonic) {
            if (harmonic == 1) {
                // Pro první harmonickou je odchylkou úhel od bližší konjunkce (0° či 360°)
                // v procentech celého kruhu, takže 359° dává -0,28 %.
                val dev = (if (angle > 180.0) angle - 360.0 else angle) / 3.6
                bestDev = dev; bestHarmonic = 1; bestNumber = 1
            } else {
                val c = 360.0 / harmonic
                for (number in 1 until harmonic) {
                    val devRaw = number * c - angle
                    val dev = devRaw * 100.0 / c
                    // Strict comparison: on equal deviation the lower harmonic and number win.
                    // Example: 120° gives harmonic 3, number 1, deviation 0.
                    if (abs(dev) < abs(bestDev)) {
                        bestDev = dev; bestNumber = number; bestHarmonic = harmonic
                    }
                }
            }
        }
        // The search runs up to orbHarmonic, so a closer harmonic above count hides a lower one
        // within range.
        return if (bestHarmonic > settings.count) HarmonicMatch(0, 0, 99.9)
        else HarmonicMatch(bestHarmonic, bestNumber, bestDev)
    }

    /** Harmonická analýza aspektů mezi prvky jednoho horoskopu. */
    fun within(chart: RadixChart, set: OrbSet = OrbSet.BASE,
               harmonicSettings: HarmonicSettings = DEFAULTS): List<HarmonicRow> {
        val s = settingsFor(set, harmonicSettings)
        val elements: List<RadixPoint> = AspectCalculator.johannesElements(chart)
        return buildList {
            for (i in elements.indices) {
                // Each unordered pair once, with the angle measured from element i to element j.
                for (j in i + 1 until elements.size) {
                    val angle = positive(elements[i].longitude - elements[j].longitude)
                    add(HarmonicRow(elements[i], elements[j], angle, harm(angle, s)))
                }
            }
        }
    }

    /**
     * Harmonická analýza aspektů mezi odvozeným a radixovým horoskopem.
     * Derivát [derived] se vždy uvádí první, radix [radix] druhý.
     */
    fun between(derived: RadixChart, radix: RadixChart,
                harmonicSettings: HarmonicSettings = DEFAULTS): List<HarmonicRow> {
        val s = settingsFor(OrbSet.MUTUAL, harmonicSettings)
        val dPoints = AspectCalculator.johannesElements(derived)
        val bPoints = AspectCalculator.johannesElements(radix)
        return buildList {
            for (d in dPoints) {
                // Full cross product, so an element is also paired with itself in the other chart.
                for (b in bPoints) {
                    val angle = positive(d.longitude - b.longitude)
                    add(HarmonicRow(d, b, angle, harm(angle, s)))
                }
            }
        }
    }

    /**
     * Dvojice odvozených a radixových aspektů týchž prvků se stejnou
     * nenulovou harmonickou.
     */
    fun matching(derived: RadixChart, radix: RadixChart,
                 harmonicSettings: HarmonicSettings = DEFAULTS): List<Pair<HarmonicRow, HarmonicRow>> {
        // Keys are ordered id pairs from within(), so both charts need the same element order. A
        // duplicate key keeps the last row.
        val dRows = within(derived, OrbSet.DERIVED, harmonicSettings)
            .associateBy { it.first.id to it.second.id }
        val bRows = within(radix, OrbSet.BASE, harmonicSettings)
        return bRows.mapNotNull { b ->
            val d = dRows[b.first.id to b.second.id]
            // Shody harmonického čísla 0 (harmonická mimo rozsah) se nezapočítávají
            if (d != null && b.match.harmonic != 0 && b.match.harmonic == d.match.harmonic) d to b else null
        }
    }

    /**
     * Počty aspektů podle jejich harmonického čísla v rozsahu 1 až
     * [Settings.count].
     */
    fun statistics(rows: List<HarmonicRow>, settings: Settings): List<HarmonicCount> =
        (1..settings.count).map { n -> HarmonicCount(n, rows.count { it.match.harmonic == n }) }

    /**
     * Kotlin % keeps the dividend's sign, so the +360 maps the result to [0, 360). Example: -30
     * gives 330.
     */
    private fun positive(angle: Double): Double = ((angle % 360.0) + 360.0) % 360.0
}
