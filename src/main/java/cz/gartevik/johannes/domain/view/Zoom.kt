package cz.gartevik.johannes.domain.view

/**
 * Přiblížení kresby: meze měřítka a výpočty posunu.
 */
object Zoom {
    const val MIN: Float = 1f
    const val MAX: Float = 6f

    /** Kam dvojklik přibliží. */
    const val DOUBLE_TAP: Float = 2.5f

    fun clampScale(scale: Float): Float {
        // coerceIn would pass NaN through unchanged.
        if (scale.isNaN()) return MIN
        return scale.coerceIn(MIN, MAX)
    }

    /**
     * Posun takový, aby bod ([focusX], [focusY]) zůstal na místě, i když se měřítko změní.
     */
    fun zoomAround(
        offsetX: Float,
        offsetY: Float,
        oldScale: Float,
        newScale: Float,
        focusX: Float,
        focusY: Float,
    ): Pair<Float, Float> {
        // oldScale must be nonzero. For example, with offset 0, focus 100 and scale 1→2, the
        // offset becomes -100, so -100 + 100·2 keeps the point at 100.
        val ratio = newScale / oldScale
        return (focusX - (focusX - offsetX) * ratio) to
            (focusY - (focusY - offsetY) * ratio)
    }

    /**
     * Omezí posun tak, aby obsah nevyjel z výřezu; užší obsah se vodorovně vystředí,
     * nižší obsah se zarovná nahoru.
     */
    fun clampOffset(
        offsetX: Float,
        offsetY: Float,
        scale: Float,
        viewportWidth: Float,
        viewportHeight: Float,
        contentWidth: Float,
        contentHeight: Float,
    ): Pair<Float, Float> {
        val shownWidth = contentWidth * scale
        val shownHeight = contentHeight * scale
        // Narrower content ignores offsetX. For example, viewport 400 and shown 300 give x = 50.
        val x = if (shownWidth <= viewportWidth) {
            (viewportWidth - shownWidth) / 2f
        } else {
            // The range keeps both content edges outside the viewport. For example, viewport 400
            // and shown 600 allow x in [-200, 0].
            offsetX.coerceIn(viewportWidth - shownWidth, 0f)
        }
        val y = if (shownHeight <= viewportHeight) {
            // Shorter content is pinned to the top, and offsetY is ignored.
            0f
        } else {
            offsetY.coerceIn(viewportHeight - shownHeight, 0f)
        }
        return x to y
    }
}
