package cz.gartevik.johannes.domain.wheel

/** One placed glyph: what it is, where it sits, and how to render it. */
public data class WheelGlyph(
    val glyph: String,
    val at: WheelPoint,
    val kind: WheelGlyphKind,
    val name: String = "",
    val retrograde: Boolean = false,
    /** The label row. */
    val row: Int = 0,
    /** Zodiac sign of a sign glyph; a non-null sign shifts [bitmapCenter]. */
    val sign: Int? = null,
    /** The painted bitmap for the glyph, if any. */
    val body: JohannesGlyphs.BodyGlyph? = null,
    /** Radius of the clear zone to keep around this glyph. */
    val clearRadius: Double = 0.0,
) {
    /**
     * The centre the bitmap is drawn around. For a glyph with a [sign] it is
     * offset by one unit on both axes; for every other glyph the bitmap
     * centres on the placed point.
     */
    public val bitmapCenter: WheelPoint
        get() = if (sign != null) WheelPoint(at.x + 1.0, at.y + 1.0) else at
}
