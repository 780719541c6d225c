/*
 * Lists the chart points that have element orb rows and maps numeric point ids back to them.
 */
package cz.gartevik.johannes.domain.aspects

/**
 * title keeps the diacritics, while fileName is the ASCII spelling that matches row names in the
 * ORBISY1 tables.
 */
enum class OrbElement(val title: String, val fileName: String, val ids: List<Int>) {
    SUN("Slunce", "Slunce", listOf(0)),
    MOON("Luna", "Luna", listOf(1)),
    MERCURY("Merkur", "Merkur", listOf(2)),
    VENUS("Venuše", "Venuse", listOf(3)),
    MARS("Mars", "Mars", listOf(4)),
    JUPITER("Jupiter", "Jupiter", listOf(5)),
    SATURN("Saturn", "Saturn", listOf(6)),
    URANUS("Uran", "Uran", listOf(7)),
    NEPTUNE("Neptun", "Neptun", listOf(8)),
    PLUTO("Pluto", "Pluto", listOf(9)),
    MC("Med.c.", "Med.c.", listOf(-10)),
    AS("Ascend.", "Ascend.", listOf(-11)),
    VERTEX("Vertex", "Vertex", listOf(1001)),
    BLACK_MOON("Čer.luna", "Cer.luna", listOf(12, 13)),
    NODE("Dračí H.", "Draci H.", listOf(10, 11)),
    FORTUNE("B.štěstí", "B.stesti", listOf(1002)),
    SPIRIT("B.duch.", "B.duch.", listOf(1003));

    companion object {
        /**
         * Flattens every id of every element into one map, so both 12 and 13 resolve to
         * BLACK_MOON, and an unlisted id gives null.
         */
        private val byId = entries.flatMap { element -> element.ids.map { id -> id to element } }.toMap()
        fun of(id: Int): OrbElement? = byId[id]
    }
}
