/*
 * Holds the built-in orb settings as three pairs of text tables and answers orb lookups for a pair
 * of chart points. Each pair joins a per-element table, keyed by OrbElement.fileName spellings,
 * with a per-aspect table. OrbTable.fromFiles turns each pair into one OrbTable. pairOrb then
 * delegates to the table for the chosen OrbSet.
 */
package cz.gartevik.johannes.domain.aspects

/** Default orb tables and pair orb lookup. */
object JohannesOrbs {
    /**
     * Equals the 9.000 that ORBISY2Z gives to konjunkce, opozice, trigon, kvadratura and sextil.
     */
    const val MAJOR_ASPECT_ORB: Double = 9.0

    /**
     * Element orbs for the Z set: a name, then two numeric columns. trimIndent only drops the
     * blank first and last lines, since the rows already start at column zero.
     */
    val ORBISY1Z = """
Slunce     8.000   2.000
Luna       5.000   2.000
Merkur     5.000   2.000
Venuse     5.000   2.000
Mars       5.000   2.000
Jupiter    5.000   2.000
Saturn     5.000   2.000
Uran       5.000   2.000
Neptun     5.000   2.000
Pluto      5.000   2.000
Med.c.     5.000   2.000
Ascend.    5.000   2.000
Vertex     5.000   2.000
Cer.luna   5.000   2.000
Draci H.   5.000   2.000
B.stesti   5.000   2.000
B.duch.    5.000   2.000
""".trimIndent()
    /**
     * Element orbs for the O set, with the same row layout and order as ORBISY1Z.
     */
    val ORBISY1O = """
Slunce     3.000   1.000
Luna       3.000   1.000
Merkur     3.000   1.000
Venuse     3.000   1.000
Mars       3.000   1.000
Jupiter    3.000   1.000
Saturn     3.000   1.000
Uran       3.000   1.000
Neptun     3.000   1.000
Pluto      3.000   1.000
Med.c.     3.000   1.000
Ascend.    3.000   1.000
Vertex     3.000   1.000
Cer.luna   3.000   1.000
Draci H.   3.000   1.000
B.stesti   3.000   1.000
B.duch.    3.000   1.010
""".trimIndent()
    /**
     * Element orbs for the V set, in the same layout.
     */
    val ORBISY1V = """
Slunce     2.000   1.000
Luna       2.000   1.000
Merkur     2.000   1.000
Venuse     2.000   1.000
Mars       2.000   1.000
Jupiter    2.000   1.000
Saturn     2.000   1.000
Uran       2.000   1.000
Neptun     2.000   1.000
Pluto      2.000   1.000
Med.c.     2.000   1.000
Ascend.    2.000   1.000
Vertex     2.000   1.000
Cer.luna   2.000   1.000
Draci H.   2.000   1.000
B.stesti   2.000   1.000
B.duch.    2.000   1.000
""".trimIndent()
    /**
     * Aspect orbs for the Z set: major aspects 9, kvintil and bikvintil 5, other minor aspects 3,
     * and both parallel rows 1.
     */
    val ORBISY2Z = """
konjunkce         9.000
opozice           9.000
trigon            9.000
kvadratura        9.000
sextil            9.000
kvintil           5.000
bikvintil         5.000
oktil             3.000
trioktil          3.000
novil             3.000
binovil           3.000
kvartinovil       3.000
semisextil        3.000
kvinkunx          3.000
decil             3.000
tridecil          3.000
septil            3.000
biseptil          3.000
triseptil         3.000
undecil           3.000
biundecil         3.000
triundecil        3.000
kvartiundecil     3.000
kvinundecil       3.000
paralela          1.000
kontraparal.      1.000
""".trimIndent()
    /**
     * Aspect orbs for the O set, with names and order matching ORBISY2Z.
     */
    val ORBISY2O = """
konjunkce         5.000
opozice           5.000
trigon            5.000
kvadratura        3.000
sextil            3.000
kvintil           2.000
bikvintil         2.000
oktil             2.000
trioktil          2.000
novil             2.000
binovil           2.000
kvartinovil       2.000
semisextil        2.000
kvinkunx          2.000
decil             2.000
tridecil          2.000
septil            2.000
biseptil          2.000
triseptil         2.000
undecil           2.000
biundecil         2.000
triundecil        2.000
kvartiundecil     2.000
kvinundecil       2.000
paralela          1.000
kontraparal.      1.000
""".trimIndent()
    /**
     * Aspect orbs for the V set, where konjunkce alone among the major aspects gets 3.
     */
    val ORBISY2V = """
konjunkce         3.000
opozice           2.000
trigon            2.000
kvadratura        2.000
sextil            2.000
kvintil           1.000
bikvintil         1.000
oktil             1.000
trioktil          1.000
novil             1.000
binovil           1.000
kvartinovil       1.000
semisextil        1.000
kvinkunx          1.000
decil             1.000
tridecil          1.000
septil            1.000
biseptil          1.000
triseptil         1.000
undecil           1.000
biundecil         1.000
triundecil        1.000
kvartiundecil     1.000
kvinundecil       1.000
paralela          1.000
kontraparal.      1.000
""".trimIndent()

    /**
     * Each element table is paired with the aspect table of the same letter, matching the OrbSet
     * codes Z, O and V.
     */
    val DEFAULTS = OrbTables(
        base = OrbTable.fromFiles(ORBISY1Z, ORBISY2Z),
        derived = OrbTable.fromFiles(ORBISY1O, ORBISY2O),
        mutual = OrbTable.fromFiles(ORBISY1V, ORBISY2V),
    )

    /**
     * With all defaults, pairOrb(OrbMode.ASPECT, 0, 1) asks the BASE table for a conjunction orb
     * between ids 0 and 1.
     */
    fun pairOrb(
        mode: OrbMode,
        firstId: Int,
        secondId: Int,
        set: OrbSet = OrbSet.BASE,
        type: AspectType = AspectType.CONJUNCTION,
        tables: OrbTables = DEFAULTS,
    ): Double = tables[set].pairOrb(mode, firstId, secondId, type)
}
