package cz.gartevik.johannes.domain.menu

/**
 * Záložka pracovního okna grafu a vazba jejích scopů na položky
 * v [cz.gartevik.johannes.domain.menu.JohannesMenu].
 */
enum class ChartOutputTab(
    val title: String,
    /** Scopy zobrazované v okně. */
    val scopes: List<OutputScope>,
    /** IDčka menu položek (žijí v `JohannesMenu`), v pořadí [scopes]. */
    val menuIds: List<String>,
) {
    /**
     * Each entry's menuIds must match its scopes in length and order, because menuId looks up the
     * scope's position in scopes and reads menuIds at that index.
     */
    PLANETS(
        "Planety", listOf(OutputScope.RADIX, OutputScope.DERIVED),
        listOf("data-radix", "data-derived"),
    ),
    ASPECTS(
        "Aspekty", listOf(OutputScope.RADIX, OutputScope.DERIVED, OutputScope.MUTUAL),
        listOf("aspects-radix", "aspects-derived", "aspects-between"),
    ),
    HOUSES(
        "Domy", listOf(OutputScope.RADIX, OutputScope.DERIVED),
        listOf("houses-rulers-radix", "houses-rulers-derived"),
    ),
    ELEMENTS(
        "Vstup a elementy", listOf(OutputScope.RADIX, OutputScope.DERIVED),
        listOf("input-elements-radix", "input-elements-derived"),
    ),
    ANGLES(
        "Úhly", listOf(OutputScope.RADIX, OutputScope.DERIVED, OutputScope.MUTUAL),
        listOf("angles-radix", "angles-derived", "angles-between"),
    ),
    /**
     * This tab has neither RADIX nor DERIVED, so menuId(RADIX) gets index -1 and throws
     * IndexOutOfBoundsException.
     */
    MIDPOINTS(
        "Halbsumy", listOf(OutputScope.MIDPOINTS, OutputScope.MIDPOINT_ASPECTS),
        listOf("midpoints-radix", "midpoint-angles"),
    ),
    /**
     * MATCHING sits at index 3, so menuId(MATCHING) returns "harmonics-matching".
     */
    HARMONICS(
        "Harmonické", listOf(OutputScope.RADIX, OutputScope.DERIVED, OutputScope.MUTUAL, OutputScope.MATCHING),
        listOf("harmonics-radix", "harmonics-derived", "harmonics-between", "harmonics-matching"),
    ),
    HELIOCENTRIC(
        "Heliocentrické", listOf(OutputScope.RADIX, OutputScope.DERIVED),
        listOf("heliocentric-radix", "heliocentric-derived"),
    ),
    /**
     * The semicolon ends the constant list so that member functions can follow.
     */
    ;

    /** IDčko menu položky pro daný [scope] této záložky. */
    fun menuId(scope: OutputScope): String = menuIds[scopes.indexOf(scope)]

    /**
     * Scopy dostupné v okně. Bez derivátu se vynechají ty,
     * které derivát potřebují (`needsDerived`).
     */
    fun availableScopes(hasDerived: Boolean): List<OutputScope> =
        scopes.filter { hasDerived || !it.needsDerived }
}
