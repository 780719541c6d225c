/*
 * Four harmonics display modes, each carrying its Czech menu title.
 */
package cz.gartevik.johannes

enum class HarmonicsMode(val title: String) {
    RADIX("Harmonické - základní"),
    DERIVED("Harmonické - odvozený"),
    BETWEEN("Vzájemné harmonické"),
    MATCHING("Shodné harmonické"),
}
