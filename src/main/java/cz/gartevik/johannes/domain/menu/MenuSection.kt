/*
 * Defines the three top-level menu sections, each carrying its display title and keyboard
 * shortcut.
 */
package cz.gartevik.johannes.domain.menu

/** The three first-level buttons. */
enum class MenuSection(val title: String, val originalShortcut: String) {
    SETTINGS("Nastavení", "Alt+S"),
    CALCULATIONS("Výpočty", "Alt+V"),
    OUTPUTS("Výstupy", "Alt+T"),
    ;
}
