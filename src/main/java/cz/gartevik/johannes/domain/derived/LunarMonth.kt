/*
 * Lists lunar month kinds with one-character codes and lengths in days. tertiaryJd divides elapsed
 * days by the chosen length.
 */
package cz.gartevik.johannes.domain.derived

enum class LunarMonth(
    val code: Char,
    val title: String,
    val days: Double,
) {
    TROPICAL('I', "tropický", 27.3215822),
    SYNODIC('Y', "synodický", 29.5305889),
    DRACONIC('D', "drakonický", 27.2122208),
    ANOMALISTIC('A', "anomalistický", 27.5545499),
    SIDEREAL('T', "siderický", 27.3216616),
    ;

    companion object {
        /**
         * A null or unknown code gives TROPICAL.
         */
        fun fromCode(code: Char?): LunarMonth = entries.find { code != null && it.code == code } ?: TROPICAL
    }
}
