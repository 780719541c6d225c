package cz.gartevik.johannes

import androidx.compose.ui.graphics.Color

/**
 * Barevná paleta aplikace: obecné barvy, barvy aspektů a barvy DOSového vzhledu.
 */
object JohannesPalette {
    val Blue = Color(0xFF071C59)
    val BlueLight = Color(0xFF173C91)
    val Gold = Color(0xFFE0B45B)

    /** Pozadí. */
    val Paper = Color(0xFFF4EBD8)
    /** Karta / plocha prvků. */
    val Card = Color(0xFFFFFBF2)
    /** Tmavý inkoust textu. */
    val Ink = Color(0xFF172039)
    /** Tlumený text. */
    val Muted = Color(0xFF71695C)

    val Derived = Color(0xFFFF9B71)

    /** Retrográdní planety. */
    val Retrograde = Color(0xFFE98C74)

    /** Barvy čar aspektů. */
    val AspectConjunction = Gold
    /**
     * Hard aspects share the Retrograde color, so changing Retrograde also recolors hard aspect
     * lines.
     */
    val AspectHard = Retrograde
    val AspectSoft = Color(0xFF8FC7E8)
    val AspectMinor = Color(0xFFB9A7E0)

    /** Barvy DOSového vzhledu. */
    val DosBlue = Color(0xFF0000AA)
    val DosLightGray = Color(0xFFAAAAAA)
    val DosDarkGray = Color(0xFF555555)
    /**
     * DosWhite through DosLightRed also fill DosAspectClasses in that order, so editing them
     * recolors the four aspect classes.
     */
    val DosWhite = Color(0xFFFFFFFF)
    val DosLightGreen = Color(0xFF55FF55)
    val DosLightBlue = Color(0xFF5555FF)
    val DosLightRed = Color(0xFFFF5555)

    /** Barvy pro čtyři třídy aspektů v DOSovém vzhledu. */
    val DosAspectClasses = listOf(
        DosWhite,
        DosLightGreen,
        DosLightBlue,
        DosLightRed,
    )
}
