package cz.gartevik.johannes

import androidx.compose.ui.graphics.Color

/**
 * Barevná paleta aplikace: obecné barvy, barvy aspektů a barvy DOSového vzhledu.
 */
object JohannesPalette {
    val blue = Color(0xFF071C59)
    val blueLight = Color(0xFF173C91)
    val gold = Color(0xFFE0B45B)

    /** Pozadí. */
    val paper = Color(0xFFF4EBD8)
    /** Karta / plocha prvků. */
    val card = Color(0xFFFFFBF2)
    /** Tmavý inkoust textu. */
    val ink = Color(0xFF172039)
    /** Tlumený text. */
    val muted = Color(0xFF71695C)

    val derived = Color(0xFFFF9B71)
    val coral = Color(0xFFFF7F50)
    val greyLight = Color(0xFFD9D4CA)

    /** Retrográdní planety. */
    val retrograde = Color(0xFFE98C74)

    /** Barvy čar aspektů. */
    val aspectConjunction = gold
    /**
     * Hard aspects share the retrograde color, so changing retrograde also recolors hard aspect
     * lines.
     */
    val aspectHard = retrograde
    val aspectSoft = Color(0xFF8FC7E8)
    val aspectMinor = Color(0xFFB9A7E0)

    /** Barvy DOSového vzhledu. */
    val dosBlue = Color(0xFF0000AA)
    val dosLightGray = Color(0xFFAAAAAA)
    val dosDarkGray = Color(0xFF555555)
    /**
     * dosWhite through dosLightRed also fill dosAspectClasses in that order, so editing them
     * recolors the four aspect classes.
     */
    val dosWhite = Color(0xFFFFFFFF)
    val dosLightGreen = Color(0xFF55FF55)
    val dosLightBlue = Color(0xFF5555FF)
    val dosLightRed = Color(0xFFFF5555)

    /** Barvy pro čtyři třídy aspektů v DOSovém vzhledu. */
    val dosAspectClasses = listOf(
        dosWhite,
        dosLightGreen,
        dosLightBlue,
        dosLightRed,
    )
}
