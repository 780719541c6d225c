package cz.gartevik.johannes.domain.wheel

/**
 * Černobílý rastr glyfu, pixely uložené po řádcích.
 */
class GlyphBitmap(
    val width: Int,
    val height: Int,
    private val pixels: BooleanArray,
) {
    init {
        // This keeps the row-major index y·width+x within the array.
        require(pixels.size == width * height)
    }

    /**
     * Coordinates are not checked separately. An x past width reads from the next row.
     */
    operator fun get(x: Int, y: Int): Boolean = pixels[y * width + x]

    val filled: Int get() = pixels.count { it }

    /** Řádky rastru jako text: „#“ = plný pixel, „.“ = prázdný. */
    fun rows(): List<String> = (0 until height).map { y ->
        (0 until width).joinToString("") { x -> if (get(x, y)) "#" else "." }
    }
}
