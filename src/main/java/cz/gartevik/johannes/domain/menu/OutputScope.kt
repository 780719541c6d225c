package cz.gartevik.johannes.domain.menu

/**
 * Which comparison an output menu item displays.
 *
 * [DERIVED], [MUTUAL] and [MATCHING] need a derived chart; the others do not.
 */
enum class OutputScope(val title: String) {
    /**
     * Only DERIVED, MUTUAL and MATCHING report needsDerived, so a new scope that needs a derived
     * chart must be added there.
     */
    RADIX("Základní"),
    DERIVED("Odvozený"),
    MUTUAL("Vzájemné"),
    MATCHING("Shodné"),
    MIDPOINTS("Půlsoučty"),
    MIDPOINT_ASPECTS("S aspekty"),
    ;

    /** Whether a derived chart feeds this scope's rows. */
    val needsDerived: Boolean get() = this == DERIVED || this == MUTUAL || this == MATCHING
}
