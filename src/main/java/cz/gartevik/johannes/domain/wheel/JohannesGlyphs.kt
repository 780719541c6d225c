package cz.gartevik.johannes.domain.wheel

/**
 * Johannesovy rastrové glyfy znamení, těles a písma, načítané z prostředků `/johannes/`.
 */
object JohannesGlyphs {

    const val SIGN_WIDTH = 16
    const val SIGN_HEIGHT = 24
    const val GDX = 8
    const val GDY = 12

    /** Velikost symbolu tělesa v pixelech. */
    const val BODY_SIZE = 24

    /** Velikost znaku písma v pixelech. */
    const val FONT_SIZE = 8

    /**
     * 12 glyphs of 16×24 bytes need exactly 4608 bytes. Loading happens on first access, so a
     * missing or wrong-size resource throws there.
     */
    val signs: List<GlyphBitmap> by lazy {
        readBytePerPixel("Z1624.GLF", SIGN_WIDTH, SIGN_HEIGHT, 12)
    }

    /**
     * The count follows BodyGlyph.entries, so adding an entry changes the required file size (now
     * 20·576 = 11520 bytes).
     */
    val bodies: List<GlyphBitmap> by lazy {
        readBytePerPixel("G2424.GLF", BODY_SIZE, BODY_SIZE, BodyGlyph.entries.size)
    }

    /** 256 glyfů, 8×8, v pořadí kódů znaků. */
    val font: List<GlyphBitmap> by lazy { readScreenFont() }

    fun sign(index: Int): GlyphBitmap = signs[index]

    /**
     * This relies on each index matching the glyph's position in the file.
     */
    fun body(glyph: BodyGlyph): GlyphBitmap = bodies[glyph.index]

    /** Znak mimo rozsah 0–255 se nahradí mezerou. */
    fun char(c: Char): GlyphBitmap =
        font[if (c.code in 0..255) c.code else ' '.code]

    private fun resource(name: String): ByteArray =
        JohannesGlyphs::class.java.getResourceAsStream("/johannes/$name")
            ?.use { it.readBytes() }
            ?: error("Chybí glyfy $name")

    /**
     * Jeden bajt na pixel: 0 = prázdný, jiná hodnota = plný.
     */
    private fun readBytePerPixel(
        name: String,
        width: Int,
        height: Int,
        count: Int,
    ): List<GlyphBitmap> {
        val data = resource(name)
        val each = width * height
        // Extra trailing bytes fail here as well as too few.
        require(data.size == each * count) {
            "$name: čekáno ${each * count} bajtů, je ${data.size}"
        }
        return (0 until count).map { i ->
            GlyphBitmap(width, height, BooleanArray(each) { data[i * each + it] != 0.toByte() })
        }
    }

    /**
     * 2048 bajtů: 256 znaků 8×8, jeden bajt na řádek, nejvyšší bit vlevo; 1 = plný pixel.
     */
    private fun readScreenFont(): List<GlyphBitmap> {
        val data = resource("SCREEN.GLF")
        require(data.size == 256 * 8) {
            "SCREEN.GLF: čekáno 2048 bajtů, je ${data.size}"
        }
        // bit/8 picks the row byte and bit%8 the column from the top bit. For example, bit 10
        // reads row 1 with mask 0x20.
        return (0 until 256).map { i ->
            GlyphBitmap(8, 8, BooleanArray(64) { bit ->
                val byte = data[i * 8 + bit / 8].toInt() and 0xFF
                (byte and (0x80 ushr (bit % 8))) != 0
            })
        }
    }

    /**
     * Symboly těles; [index] je pořadí glyfu v souboru G2424.GLF.
     */
    enum class BodyGlyph(val index: Int, val title: String) {
        IC(0, "Imum Coeli"),
        MERCURY(1, "Merkur"),
        VENUS(2, "Venuše"),
        MARS(3, "Mars"),
        JUPITER(4, "Jupiter"),
        SATURN(5, "Saturn"),
        URANUS(6, "Uran"),
        NEPTUNE(7, "Neptun"),
        PLUTO(8, "Pluto"),
        MOON(9, "Luna"),
        SUN(10, "Slunce"),
        MC(11, "Medium Coeli"),
        AS(12, "Ascendent"),
        BLACK_MOON(13, "Černá Luna"),
        NODE(14, "Dračí hlava"),
        DS(15, "Descendent"),
        VERTEX(16, "Vertex"),
        FORTUNE(17, "Bod štěstí"),
        SPIRIT(18, "Bod duchovna"),
        VERNAL_POINT(19, "Jarní bod"),
        ;

        /**
         * IC, DS and VERNAL_POINT are never returned. Ids 11, 13 and 15 yield null.
         */
        companion object {
            /** Glyf pro id bodu, nebo null, když bod vlastní glyf nemá. */
            fun forPoint(id: Int): BodyGlyph? = when (id) {
                0 -> SUN
                1 -> MOON
                2 -> MERCURY
                3 -> VENUS
                4 -> MARS
                5 -> JUPITER
                6 -> SATURN
                7 -> URANUS
                8 -> NEPTUNE
                9 -> PLUTO
                10 -> NODE
                12 -> BLACK_MOON
                -10 -> MC
                -11 -> AS
                1001 -> VERTEX
                1002 -> FORTUNE
                1003 -> SPIRIT
                else -> null
            }
        }
    }
}
