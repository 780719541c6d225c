package cz.gartevik.johannes.domain.wheel

/**
 * Geometrie JOHANNESOVA panelu boční lišty — čistý kotlin, Compose-free.
 *
 * Panel má dva sloupce po devíti buňkách (x=0 a x=84).
 */
object JohannesPanel {

    const val PANEL_TOP = 88        // y panelu v rámci plátna
    const val HEIGHT = 392          // plná výška panelu

    /** y řádků datového záhlaví. */
    val HEADER_BASE = listOf(14, 28, 42)
    val HEADER_DERIVED = listOf(60, 74, 88, 102, 116)

    /** Tělesa levého a pravého sloupce v pořadí řádků. */
    val LEFT_COLUMN = listOf(
        JohannesGlyphs.BodyGlyph.SUN, JohannesGlyphs.BodyGlyph.MOON,
        JohannesGlyphs.BodyGlyph.MERCURY, JohannesGlyphs.BodyGlyph.VENUS,
        JohannesGlyphs.BodyGlyph.MARS, JohannesGlyphs.BodyGlyph.JUPITER,
        JohannesGlyphs.BodyGlyph.SATURN, JohannesGlyphs.BodyGlyph.URANUS,
        JohannesGlyphs.BodyGlyph.NEPTUNE,
    )
    val RIGHT_COLUMN = listOf(
        JohannesGlyphs.BodyGlyph.PLUTO, JohannesGlyphs.BodyGlyph.MC,
        JohannesGlyphs.BodyGlyph.AS, JohannesGlyphs.BodyGlyph.VERTEX,
        JohannesGlyphs.BodyGlyph.BLACK_MOON, JohannesGlyphs.BodyGlyph.NODE,
        JohannesGlyphs.BodyGlyph.FORTUNE, JohannesGlyphs.BodyGlyph.SPIRIT,
        JohannesGlyphs.BodyGlyph.VERNAL_POINT,
    )

    /**
     * This is half of BOX_WIDTH, so the two columns split the box evenly.
     */
    const val COLUMN_STEP = 84   // x posun pravého sloupce
    const val ROW_STEP = 28      // y krok mezi řádky buněk
    const val BOX_WIDTH = 168
    const val BOX_HEIGHT = 272

    const val INFO_TOP = 308 // y první informační řádky
    const val INFO_LINE_STEP = 16

    /** Pozice prvků jedné buňky panelu. */
    data class Cell(
        val body: JohannesGlyphs.BodyGlyph,
        val glyphAt: WheelPoint,     // glyf tělesa
        val markAt: WheelPoint,      // značka
        val degreesAt: WheelPoint,   // stupně, °
        val minutesAt: WheelPoint,   // minuty, '
        val signAt: WheelPoint,      // znamení
    )

    /** Odsazení (x, y) buněk; samostatný panel je posunut vpravo a nahoru. */
    fun inset(single: Boolean): Pair<Int, Int> =
        if (single) 6 to 36 else 0 to 0

    fun cells(single: Boolean): List<Cell> {
        val (ix, iy) = inset(single)
        // Left cells come first, so indices 0..8 are the left column and 9..17 the right, each in
        // list order.
        return columnCells(ix, iy, LEFT_COLUMN, 0) +
            columnCells(ix, iy, RIGHT_COLUMN, COLUMN_STEP)
    }

    /**
     * Číselné id bodu pro dané těleso: planety 0..9, uzel 10, černá luna 12,
     * vertex/štěstí/duch 1001..1003; ostatní nemají id (null).
     */
    fun pointId(body: JohannesGlyphs.BodyGlyph): Int? = when (body) {
        JohannesGlyphs.BodyGlyph.SUN -> 0
        JohannesGlyphs.BodyGlyph.MOON -> 1
        JohannesGlyphs.BodyGlyph.MERCURY -> 2
        JohannesGlyphs.BodyGlyph.VENUS -> 3
        JohannesGlyphs.BodyGlyph.MARS -> 4
        JohannesGlyphs.BodyGlyph.JUPITER -> 5
        JohannesGlyphs.BodyGlyph.SATURN -> 6
        JohannesGlyphs.BodyGlyph.URANUS -> 7
        JohannesGlyphs.BodyGlyph.NEPTUNE -> 8
        JohannesGlyphs.BodyGlyph.PLUTO -> 9
        JohannesGlyphs.BodyGlyph.NODE -> 10
        JohannesGlyphs.BodyGlyph.BLACK_MOON -> 12
        JohannesGlyphs.BodyGlyph.VERTEX -> 1001
        JohannesGlyphs.BodyGlyph.FORTUNE -> 1002
        JohannesGlyphs.BodyGlyph.SPIRIT -> 1003
        else -> null
    }

    /**
     * Every cell element is placed relative to the glyph point at (x0, y0), so moving a cell only
     * needs x0 and y0.
     */
    private fun columnCells(
        ix: Int,
        iy: Int,
        bodies: List<JohannesGlyphs.BodyGlyph>,
        dx: Int,
    ): List<Cell> = bodies.mapIndexed { i, body ->
        val x0 = (dx + ix).toDouble()
        // Rows step down by ROW_STEP from y 48, and the single inset lifts them by 36. The ninth
        // row (i = 8) sits at 272 without the inset and at 236 with it.
        val y0 = (48 + i * ROW_STEP - iy).toDouble()
        Cell(
            body = body,
            glyphAt = WheelPoint(x0, y0),
            markAt = WheelPoint(x0 + 20.0, y0 + 20.0),
            degreesAt = WheelPoint(x0 + 28.0, y0 + 4.0),
            minutesAt = WheelPoint(x0 + 28.0, y0 + 14.0),
            signAt = WheelPoint(x0 + 54.0, y0),
        )
    }

    /** Z absolutní délky: stupeň modulo 30 v znamení a minuta, obojí doplněné mezerami na dva znaky. */
    fun degreesAndMinutes(longitude: Double): Pair<String, String> {
        // Kotlin's % keeps the dividend's sign, so 360 is added before the second modulo. For
        // example, -10 becomes 350 and 370 becomes 10.
        val l = ((longitude % 360) + 360) % 360
        val whole = l.toInt()
        var deg = whole % 30
        var min = Math.round((l - whole) * 60.0).toInt()
        // A minute that rounds up to 60 carries into the degree. For example, 10.9999 gives whole
        // 10 and round(59.994) = 60, so the result is 11° and 0'; 29.9999 gives 0° and 0'.
        if (min == 60) {       // zaokrouhlení na 60 minut přechází do dalšího stupně
            min = 0
            deg = (deg + 1) % 30
        }
        return deg.toString().padStart(2) to min.toString().padStart(2)
    }

    /**
     * Index 2 gives 308 + 2·16 = 340.
     */
    fun infoLineY(index: Int): Double = (INFO_TOP + index * INFO_LINE_STEP).toDouble()
}
