/*
 * Checks the rules behind the Horoskop output tabs on small synthetic charts: aspects and mirror
 * pairs, harmonic matching, midpoint hits, degree and house formatting, element and house tables,
 * ring swapping, and the scopes each tab offers. The chart helper gives each point the id of its
 * position in the arguments, so id 0 is the Sun and id 1 the Moon. Its equal houses start at 0°,
 * which fixes the house of every longitude.
 */
package cz.gartevik.johannes.domain

import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.menu.ChartOutputTab
import cz.gartevik.johannes.domain.menu.OutputScope
import cz.gartevik.johannes.domain.output.Element
import cz.gartevik.johannes.domain.output.ElementTables
import cz.gartevik.johannes.domain.output.HarmonicMatch
import cz.gartevik.johannes.domain.output.Harmonics
import cz.gartevik.johannes.domain.output.HouseCross
import cz.gartevik.johannes.domain.output.HouseTriplicity
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.output.MidpointTable
import cz.gartevik.johannes.domain.output.Quality
import cz.gartevik.johannes.domain.radix.ChartWorkspace
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import cz.gartevik.johannes.domain.radix.RadixRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules behind the output tabs of Horoskop. */
class ChartOutputRulesTest {

    private val names = listOf("Slunce", "Luna", "Merkur", "Venuše", "Mars")

    /** Sun, Moon, Mercury … at the given longitudes; ascendant 200°, MC 100°, equal houses from 0°. */
    private fun chart(vararg longitudes: Double) = RadixChart(
        RadixRequest("Test", 2000, 1, 1, 12, 0, 0.0, 50.0, 14.0),
        2451545.0,
        longitudes.mapIndexed { id, l -> RadixPoint(id, names[id], l, 0.0, 1.0) },
        (0 until 12).map { it * 30.0 },
        ascendant = 200.0, mediumCoeli = 100.0, houseSystemUsed = 'E', ephemerisVersion = "test",
    )

    private fun ids(a: RadixPoint, b: RadixPoint) = setOf(a.id, b.id)

    @Test
    fun aspectsKeepTheOneWithinItsOrbAndFindMirrorPairs() {
        // Sun–Moon 128.5°: trine 8.5° off (orb 9); Sun–Mercury 99.5°: square 9.5° off; Venus and
        // Mars lie 30° and 29.5° either side of the ascendant.
        val result = AspectCalculator.johannes(chart(10.0, 138.5, 109.5, 230.0, 170.5))
        val sunMoon = result.aspects.single { ids(it.first, it.second) == setOf(0, 1) }
        assertEquals(AspectType.TRINE, sunMoon.type)
        assertEquals(8.5, sunMoon.orb, 1e-9)
        // The Sun–Mercury square is 9.5° off, past the orb, so no aspect of any type is reported
        // for that pair.
        assertTrue(result.aspects.none { ids(it.first, it.second) == setOf(0, 2) })
        val mirror = result.mirrors.single { ids(it.first, it.second) == setOf(3, 4) }
        // Venus is 30° past the ascendant and Mars 29.5° before it, so the pair mirrors with a
        // difference of 30 − 29.5 = 0.5°.
        assertEquals(0.5, mirror.difference, 1e-9)
    }

    @Test
    fun harmonicsAreLimitedByCountAndSearchedUpToTheOrbHarmonic() {
        // 73° is nearest to the quintile (72°, harmonic 5): 1° of 72° is 1.39 %.
        val quintile = Harmonics.harm(73.0, Harmonics.Settings(12, 39))
        assertEquals(5 to 1, quintile.harmonic to quintile.multiple)
        assertEquals(-100.0 / 72.0, quintile.deviationPercent, 1e-9)
        // With the first setting lowered to 4, the quintile is out of reach and the result is
        // HarmonicMatch(0, 0, 99.9). With the second setting lowered to 4 instead, the match stops
        // at harmonic 4.
        assertEquals(HarmonicMatch(0, 0, 99.9), Harmonics.harm(73.0, Harmonics.Settings(4, 39)))
        assertEquals(4, Harmonics.harm(73.0, Harmonics.Settings(12, 4)).harmonic)
        // 359° is the conjunction 1° short of 360°, as 1° is 1° past 0°.
        assertEquals(HarmonicMatch(1, 1, -1 / 3.6), Harmonics.harm(359.0, Harmonics.Settings(12, 39)))
    }

    @Test
    fun midpointConjunctionsOnlyDropsTheOtherAspects() {
        // Sun/Moon midpoint 30°: Mercury on it, Venus square to it.
        val chart = chart(0.0, 60.0, 30.0, 120.0)
        fun sunMoonHits(conjunctionsOnly: Boolean) = MidpointTable.rows(chart, conjunctionsOnly = conjunctionsOnly)
            .single { it.first.id == 0 && it.second.id == 1 }.aspects.map { it.point.name to it.type }
        // The midpoint of 0° and 60° is 30°. Mercury at 30° sits on it, and Venus at 120° is 90°
        // away, giving a conjunction and a square in that order.
        assertEquals(listOf("Merkur" to AspectType.CONJUNCTION, "Venuše" to AspectType.SQUARE), sunMoonHits(false))
        assertEquals(listOf("Merkur" to AspectType.CONJUNCTION), sunMoonHits(true))
    }

    @Test
    fun formatKeepsTheSignUnderOneDegreeAndPutsAPointOnACuspInItsHouse() {
        assertEquals("  -0 59 27", JohannesFormat.dms(-(59 * 60 + 27) / 3600.0))
        // −0.9999999° is 59′ 59.99964″. The seconds round to 60 and carry up to a whole degree.
        assertEquals("  -1  0  0", JohannesFormat.dms(-0.9999999))
        // 100.2 comes out of (x % 360 + 360) % 360 as 100.19999999999999.
        val cusps = (0 until 12).map { 10.2 + it * 30.0 }
        // Cusp 4 itself (100.2°) lands in house 4 at 0 0 0, even though normalising yields a value
        // just below the cusp.
        assertEquals(" 4.   0  0  0", JohannesFormat.housePosition(cusps[3], cusps))
    }

    @Test
    fun elementTablesCountSignsAndHouses() {
        // Aries, Gemini, Taurus, Leo; houses 1, 3, 2, 5.
        val tables = ElementTables.build(chart(0.0, 60.0, 30.0, 120.0))
        // Sun at 0° is Aries, cardinal fire, and Venus at 120° is Leo, fixed fire. Moon (Gemini)
        // and Mercury (Taurus) fall outside fire.
        val fire = tables.elements.getValue(Element.FIRE)
        assertEquals(listOf("Slunce"), fire.getValue(Quality.CARDINAL).map { it.name })
        assertEquals(listOf("Venuše"), fire.getValue(Quality.FIXED).map { it.name })
        assertEquals(4, tables.elements.values.sumOf { q -> q.values.sumOf { it.size } })
        // Houses 1, 5 and 9 form one triplicity: house 1 (Sun) is angular and house 5 (Venus) is
        // succedent. The Moon in house 3 is cadent in the 3, 7, 11 triplicity.
        val d159 = tables.houses.getValue(HouseTriplicity.D159)
        assertEquals(listOf("Slunce"), d159.getValue(HouseCross.ANGULAR).map { it.name })
        assertEquals(listOf("Venuše"), d159.getValue(HouseCross.SUCCEDENT).map { it.name })
        assertEquals(listOf("Luna"), tables.houses.getValue(HouseTriplicity.D3711).getValue(HouseCross.CADENT).map { it.name })
    }

    @Test
    fun onlyTwoRingsSwapAndClearingPutsTheNextDerivedOutsideAgain() {
        val radix = chart(0.0)
        val swapped = ChartWorkspace(radix, chart(10.0)).swapRings()
        // With a derived chart, swapping only flips which ring is outside. Without one, swapRings
        // changes nothing. clearDerived returns a workspace equal to a fresh one over the radix,
        // ring flag included.
        assertFalse(swapped.derivedOutside)
        assertEquals(ChartWorkspace(radix), ChartWorkspace(radix).swapRings())
        assertEquals(ChartWorkspace(radix), swapped.clearDerived())
    }

    @Test
    fun withoutDerivedChartOnlyTheRadixScopesAreOffered() {
        // Without a derived chart, aspects keep only the radix scope and midpoints their two
        // midpoint scopes. With one, harmonics offers every scope it has.
        assertEquals(listOf(OutputScope.RADIX), ChartOutputTab.ASPECTS.availableScopes(false))
        assertEquals(listOf(OutputScope.MIDPOINTS, OutputScope.MIDPOINT_ASPECTS), ChartOutputTab.MIDPOINTS.availableScopes(false))
        assertEquals(ChartOutputTab.HARMONICS.scopes, ChartOutputTab.HARMONICS.availableScopes(true))
    }
}
