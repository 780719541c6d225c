package cz.gartevik.johannes.domain.wheel

import cz.gartevik.johannes.domain.aspects.AspectType

/**
 * The wheel-level aspect-drawing settings.
 *
 * The drawn set defaults to the major aspects ([AspectType.MAJOR]).
 */
public data class WheelAspectSettings(
    val source: WheelAspectSource = WheelAspectSource.AUTOMATIC,
    val drawn: Set<AspectType> = AspectType.MAJOR.toSet(),
    val planetsOnly: Boolean = true,
    val lineStyles: Map<AspectType, AspectLineStyle> = emptyMap(),
) {
    /** The line style for [type], defaulting to solid. */
    public fun styleOf(type: AspectType): AspectLineStyle = lineStyles[type] ?: AspectLineStyle.SOLID

    /** The compact on/off code string (`A` = shown, `N` = hidden) aligned with [AspectType.entries]. */
    public fun drawnCode(): String = AspectType.entries.joinToString("") { if (it in drawn) "A" else "N" }

    /** The compact line-style string (digit per aspect type), aligned with [AspectType.entries]. */
    public fun lineCode(): String = AspectType.entries.joinToString("") { styleOf(it).code.toString() }

    public companion object {
        /**
         * Supplies the fallback drawn set for fromCodes.
         */
        public val DEFAULT: WheelAspectSettings = WheelAspectSettings()

        /**
         * Build a [WheelAspectSettings] from the persisted column values.
         * A null or unknown source code falls back to AUTOMATIC; a null or
         * wrong-length drawn code falls back to the default drawn set; a null
         * or wrong-length line code gives all-solid lines.
         */
        public fun fromCodes(
            source: Int?,
            drawn: String?,
            planetsOnly: Boolean?,
            lines: String?,
        ): WheelAspectSettings {
            val aspectSource = WheelAspectSource.fromCode(source)
            val drawnSet = run {
                // Any character other than 'A' counts as hidden. A code whose length differs from
                // the current entry count cannot be aligned, so it falls back wholesale rather
                // than being read partly.
                if (drawn != null && drawn.length == AspectType.entries.size) {
                    AspectType.entries
                        .filterIndexed { i, _ -> drawn[i] == 'A' }
                        .toSet()
                } else {
                    DEFAULT.drawn
                }
            }
            // A missing column keeps the constructor default of planets only.
            val planets = planetsOnly ?: true
            val styles = if (lines != null && lines.length == AspectType.entries.size) {
                // SOLID entries are dropped so the map stays sparse. styleOf restores SOLID for
                // missing types, so lineCode round-trips the same string.
                AspectType.entries
                    .mapIndexed { i, t -> t to AspectLineStyle.fromCode(lines[i].digitToIntOrNull()) }
                    .filter { it.second != AspectLineStyle.SOLID }
                    .toMap()
            } else {
                emptyMap()
            }
            return WheelAspectSettings(aspectSource, drawnSet, planets, styles)
        }
    }
}
