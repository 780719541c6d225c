/*
 * Holds one calibration's orb values: a main and a minor orb for every planet element, one orb per
 * aspect type, and the parallel and contraparallel orbs. The constructor rejects incomplete maps
 * and out-of-range values. The with methods return modified copies, and those copies pass through
 * the same checks. Two text forms exist: a compact string written by encode and read by decode,
 * and fixed-width file texts read back by fromFiles. Both readers build through the constructor,
 * so parsed data meets the same rules as data built in code.
 */
package cz.gartevik.johannes.domain.aspects

import java.util.Locale

/**
 * Kompletní sada orbů jedné kalibrace.
 *
 * Planetární tabulka je indexovaná podle [OrbElement].
 */
data class OrbTable(
    val planets: Map<OrbElement, PlanetOrb>,
    val aspects: Map<AspectType, Double>,
    val parallel: Double,
    val contraParallel: Double,
) {
    /**
     * Requiring every enum key lets getValue in aspectOrb, encode and the file writers rely on the
     * entry being present.
     */
    init {
        require(planets.keys.containsAll(OrbElement.entries)) {
            "Planetární tabulka musí mít všech 17 prvků"
        }
        require(aspects.keys.containsAll(AspectType.entries)) {
            "Aspektární tabulka musí mít všech 24 úhlů"
        }
        // Both orbs of each planet are gathered, so a main and a minor value are range-checked
        // alike.
        val all = planets.values.flatMap { listOf(it.main, it.minor) } +
            aspects.values + listOf(parallel, contraParallel)
        for (value in all) {
            // The range is half-open, so 0.0 passes and 100.0 fails; NaN also fails because every
            // comparison with it is false.
            require(value in 0.0..<MAX_EXCLUSIVE) {
                "Orbis musí být v mezích 0 až 100: $value"
            }
        }
    }

    /**
     * When OrbElement.of gives null for an id, the result is a zero orb for both angle kinds
     * instead of an error.
     */
    fun planetOrb(id: Int): PlanetOrb = OrbElement.of(id)?.let { planets.getValue(it) }
        ?: PlanetOrb(0.0, 0.0)

    fun aspectOrb(type: AspectType): Double = aspects.getValue(type)

    /**
     * Orbis páru: v režimu PLANET průměr orbisů obou planet, pro hlavní
     * a vedlejší úhly zvlášť; v režimu ASPECT orbis úhlu.
     */
    fun pairOrb(mode: OrbMode, firstId: Int, secondId: Int, type: AspectType): Double =
        when (mode) {
            OrbMode.ASPECT -> aspectOrb(type)
            OrbMode.PLANET -> {
                val a = planetOrb(firstId)
                val b = planetOrb(secondId)
                // For example, main orbs 8 and 6 for a major aspect give (8 + 6) / 2 = 7.0.
                if (type.isMajor) (a.main + b.main) / 2.0 else (a.minor + b.minor) / 2.0
            }
        }

    /**
     * The constructor runs again on copy, so an orb outside 0 to 100 throws here.
     */
    fun withPlanet(element: OrbElement, orb: PlanetOrb): OrbTable =
        copy(planets = planets + (element to orb))

    fun withAspect(type: AspectType, orb: Double): OrbTable =
        copy(aspects = aspects + (type to orb))

    /**
     * Jeden text ze tří částí oddělených „|": planety (hlavní/vedlejší),
     * aspekty a dvojice paralela, kontraparalela.
     */
    fun encode(): String =
        listOf(
            OrbElement.entries.joinToString(",") { element ->
                val o = planets.getValue(element)
                "${fmt(o.main)}/${fmt(o.minor)}"
            },
            AspectType.entries.joinToString(",") { fmt(aspects.getValue(it)) },
            "${fmt(parallel)},${fmt(contraParallel)}",
        ).joinToString("|")

    /**
     * Text souboru `ORBISY1` s pevnými šířkami sloupců. Konec řádku = LF.
     */
    fun planetFileText(): String =
        OrbElement.entries.joinToString("") { element ->
            val o = planets.getValue(element)
            // The name is padded to 8 characters and is not truncated; each orb is right-aligned
            // in 8 characters, so 7.5 becomes "   7.500".
            element.fileName.padEnd(8) + fixed(o.main, 8) + fixed(o.minor, 8) + "\n"
        }

    /** Text souboru `ORBISY2` (úhly + paralela + kontraparalela). Viz [planetFileText]. */
    fun aspectFileText(): String =
        (
            AspectType.entries.map { it.fileName to aspects.getValue(it) } +
                listOf("paralela" to parallel, "kontraparal." to contraParallel)
            ).joinToString("") { (name, value) ->
            name.padEnd(15) + "  " + fixed(value, 6) + "\n"
        }

    /**
     * MAX_EXCLUSIVE is the upper limit used by the range check in init.
     */
    companion object {
        /** Horní (výlučná) mez orbisu. */
        const val MAX_EXCLUSIVE = 100.0

        /** Zaokrouhlení orbisu na tři desetinná místa. */
        fun round(value: Double): Double = Math.round(value * 1000.0) / 1000.0

        /**
         * Tři desetinná místa, ale celé číslo bez koncovek („5").
         */
        fun format(value: Double): String {
            // Rounding to thousandths first means that 5.0004 becomes 5.0 and prints as "5".
            val rounded = round(value)
            val whole = rounded.toLong()
            if (rounded == whole.toDouble()) return whole.toString()
            return "%.3f".format(Locale.ROOT, rounded).trimEnd('0').trimEnd('.')
        }

        private fun fmt(value: Double): String = format(value)

        /**
         * Pevná šířka celého pole včetně desetinné tečky, tři desetinná místa.
         */
        private fun fixed(value: Double, width: Int): String = "%${width}.3f"
            .format(Locale.ROOT, value)

        /** Opak [encode]. Při neplatném textu nebo počtu bodů vrací null. */
        fun decode(text: String?): OrbTable? {
            // A null input is treated like invalid text.
            text ?: return null
            val parts = text.split("|")
            if (parts.size != 3) return null
            // runCatching turns a bad number, a planet entry without "/" and a constructor check
            // failure into null.
            return runCatching {
                val planetParts = parts[0].split(",")
                val aspectParts = parts[1].split(",")
                val extraParts = parts[2].split(",")
                if (planetParts.size != OrbElement.entries.size ||
                    aspectParts.size != AspectType.entries.size ||
                    extraParts.size != 2
                ) {
                    // This return leaves decode itself, because the runCatching lambda is inline.
                    return null
                }
                OrbTable(
                    planets = OrbElement.entries.mapIndexed { i, element ->
                        element to PlanetOrb(
                            planetParts[i].split("/")[0].toDouble(),
                            planetParts[i].split("/")[1].toDouble(),
                        )
                    }.toMap(),
                    aspects = AspectType.entries.mapIndexed { i, type ->
                        type to aspectParts[i].toDouble()
                    }.toMap(),
                    parallel = extraParts[0].toDouble(),
                    contraParallel = extraParts[1].toDouble(),
                )
            }.getOrNull()
        }

        /**
         * Tabulka z textů souborů `ORBISY1` a `ORBISY2` — protějšek
         * k [planetFileText] + [aspectFileText].
         */
        fun fromFiles(planetFile: String, aspectFile: String): OrbTable {
            // Blank lines, including the empty one after a final LF, are dropped before counting.
            val planetLines = planetFile.lines().filter { it.isNotBlank() }
            val aspectLines = aspectFile.lines().filter { it.isNotBlank() }
            require(planetLines.size == OrbElement.entries.size) {
                "ORBISY1: čekáno ${OrbElement.entries.size} řádků, je ${planetLines.size}"
            }
            // The two extra lines are parallel and contraparallel, in that order after the
            // aspects.
            require(aspectLines.size == AspectType.entries.size + 2) {
                "ORBISY2: čekáno ${AspectType.entries.size + 2} řádků, je ${aspectLines.size}"
            }
            val planets = OrbElement.entries.mapIndexed { i, element ->
                val line = planetLines[i].trim()
                val tokens = line.split(Regex("\\s+"))
                // Lines must follow enum order and start with the element's file name; reading
                // only the last two tokens lets a name contain spaces.
                require(tokens.size >= 3 && line.startsWith(element.fileName)) {
                    "ORBISY1 řádek ${i + 1}: ${planetLines[i]}"
                }
                element to PlanetOrb(
                    tokens[tokens.size - 2].toDouble(),
                    tokens.last().toDouble(),
                )
            }.toMap()
            // Only the last token of each aspect line is read, and names are not checked, so line
            // order alone decides which type each value belongs to.
            val trailing = aspectLines.map { it.trim().split(Regex("\\s+")).last().toDouble() }
            val aspects = AspectType.entries
                .mapIndexed { i, type -> type to trailing[i] }
                .toMap()
            // The constructor applies the 0 to 100 range check to the parsed values.
            return OrbTable(
                planets = planets,
                aspects = aspects,
                parallel = trailing[AspectType.entries.size],
                contraParallel = trailing[AspectType.entries.size + 1],
            )
        }
    }
}
