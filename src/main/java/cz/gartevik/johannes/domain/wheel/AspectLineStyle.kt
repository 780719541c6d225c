/*
 * Enumerates aspect line styles, each paired with a stored integer code and a display title.
 */
package cz.gartevik.johannes.domain.wheel

enum class AspectLineStyle(val code: Int, val title: String) {
    SOLID(0, "0 – bílá"),
    DOTTED(1, "1 – světle zelená"),
    CENTER(2, "2 – světle modrá"),
    DASHED(3, "3 – světle červená"),
    ;

    companion object {

        /**
         * A null or unmatched code, such as 7, falls back to SOLID.
         */
        fun fromCode(code: Int?): AspectLineStyle =
            entries.firstOrNull { it.code == code } ?: SOLID
    }
}
