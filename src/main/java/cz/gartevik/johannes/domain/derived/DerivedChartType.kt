package cz.gartevik.johannes.domain.derived

/**
 * code is not unique: TRANSIT and SYNASTRY share 1. Find entries by name, not code. The extended
 * types use negative codes.
 */
enum class DerivedChartType(val code: Int, val title: String, val label: String) {
    TRANSIT(1, "tranzitní horoskop", "Tranzit"),
    SYNASTRY(1, "synastrie — radix druhé osoby", "Synastrie"),
    SECONDARY(3, "sekundární horoskop (den za rok)", "Sekundární"),
    TERTIARY(9, "terciární horoskop (den za lunární měsíc)", "Terciární"),
    PROFECTION_12Y(8, "profekce 12tiletá (posun o 30 st/rok)", "Profekce 12tiletá"),
    PROFECTION_ANNUAL(2, "profekce roční (posun o 360 st/rok)", "Profekce roční"),
    PROFECTION_DAILY(5, "profekce denní (posun o 360 st/den)", "Profekce denní"),
    PROFECTION_SOLAR(6, "profekce solární (posun o solar. oblouk)", "Profekce solární"),
    PROFECTION_LUNAR(7, "profekce lunární (posun o lunar. oblouk)", "Profekce lunární"),
    PRIMARY(10, "primární horoskop (primární direkce k datu)", "Primární horoskop"),
    HARMONIC(-1, "harmonický horoskop (délky × koeficient)", "Harmonický"),
    ANTISCIA(-2, "antiscia (zrcadlení podle osy)", "Antiscia");

    /**
     * These codes are exactly the five PROFECTION_ entries. Changing any profection's code
     * requires updating this list.
     */
    val isProfection: Boolean get() = code in listOf(2, 5, 6, 7, 8)
    val isPlainChart: Boolean get() = this == TRANSIT || this == SYNASTRY
    val isExtended: Boolean get() = this == HARMONIC || this == ANTISCIA
    val isRadixPlaceOnly: Boolean get() = this == PRIMARY
    /**
     * Solar and lunar profections derive their shift from a secondary chart, see
     * DerivedCharts.profectionShift.
     */
    val needsSecondary: Boolean get() = this == SECONDARY || this == PROFECTION_SOLAR || this == PROFECTION_LUNAR
}
