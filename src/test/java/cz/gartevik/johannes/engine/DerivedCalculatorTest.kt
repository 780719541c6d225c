/*
 * Checks each derived chart type against the Prague radix of 2000 and an event at the same place
 * in 2030, about 30 years later. Each test calls DerivedCalculator.calculate and compares the
 * chart's Julian day and Sun (point id 0) with values rebuilt from the radix. For the transformed
 * charts it also checks fictitious houses built from the new angles and equatorial coordinates
 * left null.
 */
package cz.gartevik.johannes.engine

import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.DerivedCharts
import cz.gartevik.johannes.domain.radix.RadixChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DerivedCalculatorTest {

    private val radix = prahaRadix()
    /**
     * Renamed so the profection test can tell that the chart carries the event's request.
     */
    private val event = prahaRequest(year = 2030).copy(name = "Událost")
    private val eventJd = RadixCalculator.julianDayUt(event)

    private fun derived(type: DerivedChartType) = DerivedCalculator.calculate(context(), radix, event, type)

    private fun RadixChart.sun() = points.first { it.id == 0 }.longitude

    @Test
    fun transitIsTheChartOfTheEvent() {
        val chart = derived(DerivedChartType.TRANSIT)
        assertEquals("Tranzit", chart.kind)
        assertEquals(eventJd, chart.julianDayUt, 1e-9)
        assertEquals(RadixCalculator.calculate(context(), event).sun(), chart.sun(), 1e-9)
    }

    @Test
    fun secondaryTakesOneDayForAYear() {
        val chart = derived(DerivedChartType.SECONDARY)
        assertEquals("Sekundární", chart.kind)
        // 30 let po narození = 30 dní po narození; Slunce ujde asi 30,5°.
        assertEquals(radix.julianDayUt + (eventJd - radix.julianDayUt) / 365.25, chart.julianDayUt, 1e-9)
        assertEquals(radix.sun() + 30.5, chart.sun(), 0.3)
    }

    @Test
    fun profectionTurnsTheRadixAndTakesTheEventDate() {
        val chart = derived(DerivedChartType.PROFECTION_12Y)
        // The radix turns 30° per 365.25 days, one sign a year, so 30 years move every point and
        // cusp by about 900°, normalised back.
        val shift = (eventJd - radix.julianDayUt) * 30.0 / 365.25
        assertEquals("Profekce 12tiletá", chart.kind)
        assertEquals(DerivedCharts.normalize(radix.sun() + shift), chart.sun(), 1e-9)
        assertEquals(DerivedCharts.normalize(radix.houseCusps[3] + shift), chart.houseCusps[3], 1e-9)
        assertEquals(eventJd, chart.julianDayUt, 1e-9)
        assertEquals("Událost" to 2030, chart.request.name to chart.request.year)
        // Right ascension and declination are computed again from the new longitude.
        assertNull(chart.points.first { it.id == 0 }.equatorial)
    }

    @Test
    fun primaryDirectsTheMcByTheNaibodArc() {
        val chart = derived(DerivedChartType.PRIMARY)
        assertEquals("Primární horoskop (Naibod)", chart.kind)
        // The Naibod arc is 0.98564583° per year, about 29.6° after 30 years, added to the radix
        // ARMC.
        val arc = 0.98564583 * (eventJd - radix.julianDayUt) / 365.25
        assertEquals(DerivedCharts.normalize(radix.armc + arc), chart.armc, 0.01)
        // Fiktivní domy vycházejí z direkovaného MC.
        assertEquals(chart.mediumCoeli, chart.houseCusps[9], 0.01)
        assertEquals(eventJd, chart.julianDayUt, 1e-9)
        assertNull(chart.points.first { it.id == 0 }.equatorial)
    }

    @Test
    fun harmonicAndAntisciaTransformLongitudesAndGetFictitiousHouses() {
        val harmonic = derived(DerivedChartType.HARMONIC)
        assertEquals("Harmonický ×2", harmonic.kind)
        // Harmonic ×2 doubles each longitude, and antiscia negate it; both are then normalised.
        assertEquals(DerivedCharts.normalize(2 * radix.sun()), harmonic.sun(), 1e-9)
        val antiscia = derived(DerivedChartType.ANTISCIA)
        assertEquals("Antiscia", antiscia.kind)
        assertEquals(DerivedCharts.normalize(-radix.sun()), antiscia.sun(), 1e-9)
        for (chart in listOf(harmonic, antiscia)) {
            assertEquals(chart.mediumCoeli, chart.houseCusps[9], 0.01)
            // The ascendant equals cusp 1 exactly, while the MC matches cusp 10 only within 0.01°.
            assertEquals(chart.ascendant, chart.houseCusps[0], 1e-9)
            // Vertex se přepočte z nových domů; jako Slunce ztratí rovníkové souřadnice.
            assertNull(chart.points.first { it.id == 1001 }.equatorial)
            assertNull(chart.points.first { it.id == 0 }.equatorial)
        }
    }
}
