package cz.gartevik.johannes.domain.radix

/**
 * Calendar convention used for civil dates.
 *
 * MIXED uses Julian dates until 4 October 1582 and Gregorian dates from
 * 5 October 1582 onward.  Civil years before AD 1 are historical years:
 * 1 BC is represented astronomically as year zero.
 */
enum class CalendarSystem(val code: Char, val title: String) {
    MIXED('S', "Smíšený"),
    GREGORIAN('G', "Gregoriánský"),
    JULIAN('J', "Juliánský");

    fun usesGregorianCalendar(year: Int, month: Int, day: Int): Boolean = when (this) {
        GREGORIAN -> true
        JULIAN -> false
        // From 5 October 1582 on counts as Gregorian; 1582-10-04 is still Julian.
        MIXED -> year > 1582 || (year == 1582 && (month > 10 || (month == 10 && day >= 5)))
    }

    fun validateDate(year: Int, month: Int, day: Int) {
        require(year != 0) { "Mezi rokem 1 př. n. l. a 1 n. l. není rok nula." }
        require(month in 1..12) { "Měsíc musí být 1 až 12." }
        // Leap rules use astronomical years: 1 BC becomes 0, which divides by 4, so it is a leap
        // year.
        val ephemerisYear = ephemerisYear(year)
        val leapYear = if (usesGregorianCalendar(year, month, day)) {
            ephemerisYear % 4 == 0 && (ephemerisYear % 100 != 0 || ephemerisYear % 400 == 0)
        } else {
            ephemerisYear % 4 == 0
        }
        val lastDay = when (month) {
            2 -> if (leapYear) 29 else 28
            4, 6, 9, 11 -> 30
            else -> 31
        }
        require(day in 1..lastDay) { "Neplatný den pro zvolený kalendář." }
    }

    companion object {
        /**
         * A null or unknown code gives the fallback, not an error.
         */
        fun fromCode(code: Char?, fallback: CalendarSystem = MIXED): CalendarSystem =
            entries.firstOrNull { it.code == code } ?: fallback

        /**
         * Historical -1 (1 BC) becomes 0 and -5 becomes -4; positive years are unchanged.
         */
        fun ephemerisYear(historicalYear: Int): Int = if (historicalYear < 0) historicalYear + 1 else historicalYear
    }
}
