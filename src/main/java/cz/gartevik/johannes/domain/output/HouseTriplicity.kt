/*
 * Splits the twelve houses into four sets spaced four apart, and title joins their numbers, e.g.
 * D2610.
 */
package cz.gartevik.johannes.domain.output

/** Rozdělení domů do čtyř triplicit. */
enum class HouseTriplicity(val houses: List<Int>) {
    D159(listOf(1, 5, 9)),
    D2610(listOf(2, 6, 10)),
    D3711(listOf(3, 7, 11)),
    D4812(listOf(4, 8, 12)),
    ;

    val title: String get() = "D" + houses.joinToString("")
}
