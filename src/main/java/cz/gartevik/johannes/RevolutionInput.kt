/*
 * Holds the revolution choice from the UI, turns it into a RevolutionRequest, and lets Compose
 * save and restore it as a list of strings.
 */
package cz.gartevik.johannes

import androidx.compose.runtime.saveable.Saver

import cz.gartevik.johannes.domain.returns.RevolutionKind
import cz.gartevik.johannes.engine.RevolutionRequest

/**
 * Výběr revoluce v UI.
 *
 * angle je text; desetinná čárka se přijímá stejně jako tečka.
 */
data class RevolutionInput(
    val kind: RevolutionKind = RevolutionKind.NORMAL,
    val first: Int = 0,
    val second: Int = 1,
    val angle: String = "90",
) {
    fun toRequest(): RevolutionRequest = RevolutionRequest(
        kind = kind,
        first = first,
        second = second,
        angle = if (kind.needsAngle) {
            // Text such as "12,5" becomes "12.5" before parsing, so both separators work; blank or
            // non-numeric text throws.
            angle.replace(',', '.').toDoubleOrNull() ?: throw IllegalArgumentException("Úhel zadejte jako číslo")
        } else {
            // Kinds without an angle always get 0.0, whatever the angle text holds.
            0.0
        },
    )

    companion object {
        // Order is fixed: kind name, first, second, angle text; restore reads positions 0 to 3 and
        // throws if the name or a number no longer parses.
        val saver: Saver<RevolutionInput, List<String>> = Saver(
            save = { listOf(it.kind.name, it.first.toString(), it.second.toString(), it.angle) },
            restore = { RevolutionInput(RevolutionKind.valueOf(it[0]), it[1].toInt(), it[2].toInt(), it[3]) },
        )
    }
}
