/*
 * Tabs of the home screen, each carrying its Czech display title.
 */
package cz.gartevik.johannes

internal enum class HomeTab(val title: String) {
    CHART("Horoskop"), TOOLS("Výpočty"), SETTINGS("Nastavení"),
}
