package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint

/**
 * Rozpad planet do tabulek:
 *  - znamení: živel × kvalita (kardinální / fixní / proměnná),
 *  - domy: trojice domů × kříž domů.
 */
object ElementTables {

    /** Pořadí výpisu planet v tabulkách. */
    val PLANET_ORDER = listOf(2, 3, 4, 5, 6, 7, 8, 9, 1, 0)

    data class Tables(
        /** živel → (kvalita → planety). */
        val elements: Map<Element, Map<Quality, List<RadixPoint>>>,
        /** trojice domů → (kříž → planety v průniku obou). */
        val houses: Map<HouseTriplicity, Map<HouseCross, List<RadixPoint>>>
    )

    /**
     * Ids in PLANET_ORDER that the chart lacks are skipped. Signs use longitude minus the
     * ayanamsa, while houses use the unshifted longitude against the cusps.
     */
    fun build(chart: RadixChart, ayanamsa: Double = 0.0): Tables {
        val byId = chart.points.associateBy { it.id }
        val planets = PLANET_ORDER.mapNotNull { byId[it] }
        // This maps any angle into [0, 360), e.g. -10 gives 350.
        fun normalize(l: Double) = ((l % 360.0) + 360.0) % 360.0

        val elements = Element.entries.associateWith { element ->
            Quality.entries.associateWith { quality ->
                planets.filter {
                    // Each planet falls into exactly one element × quality cell.
                    elementOf(normalize(it.longitude - ayanamsa)) == element &&
                        qualityOf(normalize(it.longitude - ayanamsa)) == quality
                }
            }
        }
        val houseIndex = planets.associateWith { houseIndex(it.longitude, chart.houseCusps) }
        val houses = HouseTriplicity.entries.associateWith { triplicity ->
            HouseCross.entries.associateWith { cross ->
                planets.filter {
                    // getValue cannot miss, because every planet was keyed above.
                    val idx = houseIndex.getValue(it)
                    idx in triplicity.houses && idx in cross.houses
                }
            }
        }
        return Tables(elements, houses)
    }

    /** Živel podle znaku (index znaku mod 4). */
    fun elementOf(longitude: Double): Element {
        val sign = ((longitude % 360.0 + 360.0) % 360.0) / 30.0
        // Example: 95° gives sign 3.17, and 3 % 4 = 3, so water.
        return when (sign.toInt() % 4) {
            0 -> Element.FIRE   // Beran, Lev, Střelec
            1 -> Element.EARTH  // Býk, Panna, Kozoroh
            2 -> Element.AIR    // Blíženci, Váhy, Vodnář
            else -> Element.WATER // Rak, Štír, Ryby
        }
    }

    /** Kvalita podle znaku: kardinální = Beran/Rak/Váha/Kozoroh (k mod 3 = 0). */
    fun qualityOf(longitude: Double): Quality {
        val sign = ((longitude % 360.0 + 360.0) % 360.0) / 30.0
        // Example: 95° gives sign 3, and 3 % 3 = 0, so cardinal.
        return when (sign.toInt() % 3) {
            0 -> Quality.CARDINAL   // Beran, Rak, Váhy, Kozoroh
            1 -> Quality.FIXED      // Býk, Lev, Štír, Vodnář
            else -> Quality.MUTABLE // Blíženci, Panna, Střelec, Ryby
        }
    }

    /** Dům (1–12) obsahující danou délku podle cuspidů. */
    fun houseIndex(longitude: Double, cusps: List<Double>): Int {
        val l = ((longitude % 360.0) + 360.0) % 360.0
        for (i in 0 until 12) {
            // At least 12 cusps are required, or indexing throws.
            val start = cusps[i]
            val end = cusps[(i + 1) % 12]
            // A house crossing 0° wraps, e.g. cusps 350→20 cover l ≥ 350 or l < 20.
            val inside = if (end < start) (l >= start || l < end) else (l >= start && l < end)
            if (inside) return i + 1
        }
        // This is reached only when no interval matched, e.g. when cusps are equal.
        return 12 // numerické okraje
    }
}
