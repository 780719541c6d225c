/*
 * Groups the twelve houses into three crosses of four.
 */
package cz.gartevik.johannes.domain.output

enum class HouseCross(val houses: List<Int>) {
    ANGULAR(listOf(1, 4, 7, 10)),
    SUCCEDENT(listOf(2, 5, 8, 11)),
    CADENT(listOf(3, 6, 9, 12));

    /**
     * ANGULAR's title is "14710", the house numbers joined together.
     */
    val title: String get() = houses.joinToString("")
}
