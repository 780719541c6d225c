package cz.gartevik.johannes

import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.output.Harmonics
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.view.TextScale
import cz.gartevik.johannes.domain.wheel.WheelAspectSettings
import cz.gartevik.johannes.domain.wheel.WheelReference

/**
 * Všechna editovatelná nastavení radixu a grida.
 */
data class JohannesSettings(
    /** Domovní systém, výchozí 'P' (Placidus). */
    val houseSystem: Char = 'P',
    /** Kalendář, výchozí MIXED. */
    val calendarSystem: CalendarSystem = CalendarSystem.MIXED,
    /** Výchozí offset UTC v hodinách. */
    val defaultUtcOffsetHours: Double = 1.0,
    val orbMode: OrbMode = OrbMode.ASPECT,
    /** Šířky orbů. */
    val orbs: OrbTables = JohannesOrbs.DEFAULTS,

    /** Orientace kruhu, výchozí Beran vpravo. */
    val wheelReference: WheelReference = WheelReference.ARIES_RIGHT,
    /** Nastavení harmonických. */
    val harmonics: Harmonics.HarmonicSettings = Harmonics.DEFAULTS,
    /** Filtr aspektových čar v kruhu. */
    val wheelAspects: WheelAspectSettings = WheelAspectSettings.DEFAULT,

    /** Tabulka zkratek. */
    val showShortcuts: Boolean = false,
    /** Měřítko textu celé aplikace (1.0 = výchozí). */
    val textScale: Float = TextScale.DEFAULT,
)
