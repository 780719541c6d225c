package cz.gartevik.johannes.engine

/**
 * Periodický filtr událostí: okno šířky [windowDays] se opakuje každých
 * [periodDays], počítáno od [referenceJd].
 */
data class PeriodicWindow(
    val referenceJd: Double,
    val periodDays: Double,
    val windowDays: Double,
)
