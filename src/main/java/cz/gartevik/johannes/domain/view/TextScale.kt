package cz.gartevik.johannes.domain.view

import kotlin.math.roundToInt

/**
 * Škálování textu v aplikaci. Rozpětí je **80 %** až **200 %**, krokuje se po [STEP].
 */
object TextScale {

    /** Výchozí hodnota. */
    const val DEFAULT: Float = 1.0f

    /** Strop, který vrací [chrome]. */
    const val CHROME_MAX: Float = 1.5f

    /** Dolní hranice. */
    const val MIN: Float = 0.8f

    /** Horní hranice. */
    const val MAX: Float = 2.0f

    /** Krok pro [larger] a [smaller]. */
    const val STEP: Float = 0.25f

    fun clamp(value: Float): Float {
        // coerceIn would return NaN unchanged. Infinities go to DEFAULT, not to a bound.
        if (value.isNaN() || value.isInfinite()) return DEFAULT
        return value.coerceIn(MIN, MAX)
    }

    /** Hodnota oříznutá přes [clamp] a navíc nejvýš na [CHROME_MAX]. */
    fun chrome(stored: Float): Float = clamp(stored).coerceAtMost(CHROME_MAX)

    /** Jeden krok výš na mřížce po [STEP]. */
    fun larger(value: Float): Float {
        // Values between grid points round to the nearest step first. For example, 1.1 gives 4
        // steps (1.0), and 1.2 gives 5 steps (1.25).
        val steps = (clamp(value) / STEP).roundToInt()
        // Leží-li zaokrouhlený krok už nad hodnotou, stačí na něj zarovnat.
        val onGrid = steps * STEP > value + 0.001f
        return clamp((if (onGrid) steps else steps + 1) * STEP)
    }

    /** Jeden krok níž. */
    fun smaller(value: Float): Float {
        val steps = (clamp(value) / STEP).roundToInt()
        val onGrid = steps * STEP < value - 0.001f
        // At MIN, 0.8 would step to 0.75, which clamp returns to 0.8. The value stays at the
        // bound.
        return clamp((if (onGrid) steps else steps - 1) * STEP)
    }

    /** Hodnota v procentech, např. „125 %“. */
    fun percent(value: Float): String = "${(clamp(value) * 100f).roundToInt()} %"
}
