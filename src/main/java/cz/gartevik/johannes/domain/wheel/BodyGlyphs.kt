package cz.gartevik.johannes.domain.wheel

/**
 * Textové značky bodů podle id. Pro bod bez značky se použije první písmeno názvu.
 */
object BodyGlyphs {

    /**
     * Ids 10 and 11 share a glyph, as do 12 and 13. Unlisted ids use the name's first letter, and
     * an empty name yields an empty string. In order, positions 11, 12 and 15 are unused. Ids 11,
     * 13, 15, -10 and -11 get null.
     */
    private val glyphs: Map<Int, String> = mapOf(
        0 to "\u2609",        // ☉
        1 to "\u263D",        // ☽
        2 to "\u263F",        // ☿
        3 to "\u2640",        // ♀
        4 to "\u2642",        // ♂
        5 to "\u2643",        // ♃
        6 to "\u2644",        // ♄
        7 to "\u2645",        // ♅
        8 to "\u2646",        // ♆
        9 to "\u2647",        // ♇
        10 to "\u260A",       // ☊
        11 to "\u260A",       // ☊
        12 to "\u26B8",       // ⚸
        13 to "\u26B8",       // ⚸
        15 to "\u26B7",       // ⚷
        1001 to "Vx",
        1002 to "\u2297",     // ⊗
        1003 to "Bd",
        -10 to "MC",
        -11 to "AS",
    )

    /** Pořadí bodů v Johannesově výpisu podle id. */
    private val order: Map<Int, Int> = mapOf(
        2 to 1,
        3 to 2,
        4 to 3,
        5 to 4,
        6 to 5,
        7 to 6,
        8 to 7,
        9 to 8,
        1 to 9,
        0 to 10,
        12 to 13,
        10 to 14,
        1001 to 16,
        1002 to 17,
        1003 to 18,
    )

    /**
     * Glyf pro bod; bod bez značky dostane první písmeno názvu velkým písmenem.
     */
    fun glyph(id: Int, fallbackName: String): String =
        glyphs[id] ?: fallbackName.take(1).uppercase()

    /** Pozice v Johannesově výpisu, nebo null, když v něm bod není. */
    fun johannesOrder(id: Int): Int? = order[id]
}
