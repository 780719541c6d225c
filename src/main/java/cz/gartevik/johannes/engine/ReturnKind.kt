package cz.gartevik.johannes.engine

import cz.gartevik.johannes.domain.derived.DerivedCharts

/**
 * Druh revoluce odvozený od tranzitujícího tělesa (Slunce nebo Měsíc).
 */
enum class ReturnKind(
    /** Identifikátor tranzitujícího tělesa ve Swiss Ephemeris. */
    val bodyId: Int,
    /** Druh návratu česky pro krátký popisek. */
    val title: String,
    /** Druh návratu česky pro plný popisek. */
    val label: String,
    /** Průměrná perioda návratu ve dnech. */
    val periodDays: Double
) {
    /**
     * Average periods in days: a Julian year for the Sun and one tropical month for the Moon.
     */
    SOLAR(SwissEph.SUN, "solární", "Revoluce solární", DerivedCharts.DAYS_PER_YEAR),
    LUNAR(SwissEph.MOON, "lunární", "Revoluce lunární", 27.321582)
}
