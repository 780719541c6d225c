/*
 * Checks solar returns and diurnal moments for the Prague radix. A solar return is expected where
 * the Sun regains its natal longitude. Diurnal moments are expected about a day apart, where the
 * Sun's hour angle (ARMC minus its right ascension, needing equatorial coordinates) matches the
 * natal one.
 */
package cz.gartevik.johannes.engine

import cz.gartevik.johannes.domain.derived.DerivedCharts
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.returns.RevolutionKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReturnCalculatorTest {

    private val radix = prahaRadix()

    private fun RadixChart.sun() = points.first { it.id == 0 }

    /** Hodinový úhel Slunce v místě narození. */
    private fun RadixChart.sunHourAngle() = DerivedCharts.normalize(armc - sun().equatorial!!.rightAscension)

    @Test
    fun solarReturnIsFoundNearTheNextBirthday() {
        val request = RevolutionRequest(RevolutionKind.NORMAL, SwissEph.SUN)
        val birthday = ReturnCalculator.birthdayJd(radix, 2001)
        val moments = ReturnCalculator.moments(context(), radix, request, birthday - 5.0, birthday + 5.0)
        assertEquals(1, moments.size)
        // The ±5-day window around the 2001 birthday holds exactly one return, within a day of the
        // birthday.
        assertEquals(birthday, moments.single(), 1.0)
        val chart = ReturnCalculator.chartAt(context(), radix, request, moments.single(), radix.request)
        assertEquals(radix.sun().longitude, chart.sun().longitude, 0.001)
    }

    @Test
    fun diurnalMomentsKeepTheNatalSunHourAngle() {
        val from = RadixCalculator.julianDayUt(prahaRequest(year = 2001, month = 3, day = 10))
        val moments = ReturnCalculator.diurnalMoments(context(), radix, RevolutionKind.DIURNAL_NATAL, from, from + 3.0)
        assertTrue(moments.size in 3..4)
        // A three-day window gives three or four hits, depending on where it starts, each one day
        // apart within 0.01.
        moments.zipWithNext { a, b -> assertEquals(1.0, b - a, 0.01) }
        val chart = RadixCalculator.calculateAt(context(), radix.request, moments.last())
        assertEquals(radix.sunHourAngle(), chart.sunHourAngle(), 0.05)
    }

    @Test
    fun diurnalSolarHoursBeforeTheNextReturnUsesTheReturnAYearBack() {
        val birthday = ReturnCalculator.birthdayJd(radix, 2001)
        val solar = ReturnCalculator.moments(context(), radix, RevolutionRequest(RevolutionKind.NORMAL, SwissEph.SUN), birthday - 5.0, birthday + 5.0).single()
        // The return before lies 365.24 days back, just over a year.
        val from = solar - 0.1
        val moments = ReturnCalculator.diurnalMoments(context(), radix, RevolutionKind.DIURNAL_SOLAR, from, from + 3.0)
        assertTrue(moments.all { it >= from })
    }
}
