package cz.gartevik.johannes

import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.OrbElement
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.aspects.OrbTable
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Krátké shrnutí tabulky orbů podle režimu.
 *
 * V aspektovém režimu se vypíšou orby hlavních aspektů. V planetárním se uvádí
 * Slunce a rozsah pro ostatní složky.
 */
fun orbSummary(table: OrbTable, mode: OrbMode): String = when (mode) {
    OrbMode.ASPECT -> AspectType.MAJOR.joinToString(", ") { a ->
        "${a.title.lowercase()} ${orbText(table.aspectOrb(a))}"
    }
    OrbMode.PLANET -> {
        // min() and max() throw if the table holds only the Sun. getValue throws if the Sun is
        // missing.
        val planets = table.planets.filterKeys { it != OrbElement.SUN }.values.map { it.main }
        val sun = orbText(table.planets.getValue(OrbElement.SUN).main)
        // When all other bodies share one orb, it is shown once instead of as a range.
        val rest = if (planets.min() == planets.max()) orbText(planets.min())
            else "${orbText(planets.min())} až ${orbText(planets.max())}"
        "Slunce $sun, ostatní $rest"
    }
}

private fun orbText(value: Double): String = "${OrbTable.format(value)}°"

/**
 * Zobrazí posun od UTC na minutu přesně (např. +5:30).
 */
fun formatUtcOffset(hours: Double): String {
    // The minutes are rounded from the absolute value and the sign is added separately. For
    // example, 5.5 gives 330, shown as "+5:30", and -3.75 gives "-3:45".
    val totalMinutes = (abs(hours) * 60.0).roundToInt()
    val sign = if (hours < 0.0) "-" else "+"
    return "%s%d:%02d".format(sign, totalMinutes / 60, totalMinutes % 60)
}
