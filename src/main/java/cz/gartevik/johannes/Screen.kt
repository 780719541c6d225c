/*
 * Closed set of top-level screens: most are argument-free singletons, while Memory and Editor
 * carry the chart role they open with.
 */
package cz.gartevik.johannes

import cz.gartevik.johannes.domain.derived.DerivedChartType

/** Top-level screens. */
sealed class Screen {
    data object Database : Screen()

    data object Graphic : Screen()

    data class Memory(val target: ChartRole?) : Screen()

    /**
     * Omitting type opens the Editor for a TRANSIT chart.
     */
    data class Editor(val role: ChartRole, val type: DerivedChartType = DerivedChartType.TRANSIT) : Screen()

    data object Prediction : Screen()

    data object Orbs : Screen()
    data object RevolutionList : Screen()
    data object Revolution : Screen()
}
