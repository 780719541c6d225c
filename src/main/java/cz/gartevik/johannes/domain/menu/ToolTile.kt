package cz.gartevik.johannes.domain.menu

/**
 * The tiles of the main window. Each tile resolves to an item of the single [JohannesMenu]
 * table; [needsRadix] tells whether the tile requires a loaded radix.
 */
enum class ToolTile(val menuId: String, val needsRadix: Boolean) {
    /**
     * Each menuId must match an item id in JohannesMenu, because item uses first, which throws
     * NoSuchElementException otherwise. RADIX is the only tile usable without a loaded radix.
     */
    RADIX("radix", needsRadix = false),
    DERIVED("derived-chart", needsRadix = true),
    REVOLUTIONS("revolutions", needsRadix = true),
    REVOLUTIONS_SELECT("revolutions-select", needsRadix = true),
    SYNASTRY("synastry", needsRadix = true),
    PREDICTION("prediction", needsRadix = true),
    PRIMARY_DIRECTIONS("primary-directions", needsRadix = true),
    HARMONIC_DEVELOPMENT("harmonic-development", needsRadix = true),
    ;

    /** The menu item this tile mirrors (label and shortcut live there, once). */
    val item: JohannesMenuItem get() = JohannesMenu.items.first { it.id == menuId }
}
