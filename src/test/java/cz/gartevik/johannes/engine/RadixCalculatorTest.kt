/*
 * Provides Prague birth-chart fixtures for noon local time on 1 January 2000, used by the other
 * engine tests. It checks that RadixCalculator fills points, Placidus cusps, angles and related
 * fields, warns outside the ephemeris files, and refuses impossible dates with their messages. The
 * context comes from ApplicationProvider, so callers of these helpers run under Robolectric.
 */
package cz.gartevik.johannes.engine

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Narození v Praze 1. 1. 2000 ve 12:00 SEČ (11:00 UT). */
internal fun prahaRequest(year: Int = 2000, month: Int = 1, day: Int = 1) = RadixRequest(
    name = "Praha", year = year, month = month, day = day, localHour = 12, localMinute = 0,
    utcOffsetHours = 1.0, latitude = 50.0833, longitude = 14.4167,
    calendarSystem = CalendarSystem.GREGORIAN,
)

internal fun context(): Context = ApplicationProvider.getApplicationContext()

internal fun prahaRadix(): RadixChart = RadixCalculator.calculate(context(), prahaRequest())

@RunWith(RobolectricTestRunner::class)
class RadixCalculatorTest {

    @Test
    fun radixOfPragueHasItsPointsCuspsAndAngles() {
        val chart = prahaRadix()
        // Slunce 1. 1. 2000 v 11:00 UT stojí na 10° Kozoroha (280,33°).
        val sun = chart.points.first { it.id == 0 }
        assertEquals(280.33, sun.longitude, 0.01)
        // 280.33 / 30 = 9.34, so the sign index, counted from 0 at Aries, is 9.
        assertEquals(9, (sun.longitude / 30).toInt())
        assertNotNull(sun.equatorial)
        assertEquals(12, chart.houseCusps.size)
        assertEquals('P', chart.houseSystemUsed)
        // U Placida je hrot 1. domu ascendent a hrot 10. domu MC.
        assertEquals(chart.ascendant, chart.houseCusps[0], 1e-9)
        assertEquals(chart.mediumCoeli, chart.houseCusps[9], 1e-9)
        assertEquals(RadixCalculator.julianDayUt(prahaRequest()), chart.julianDayUt, 1e-9)
        assertEquals(9, chart.heliocentric.size)
        assertEquals(23.44, chart.obliquity, 0.01)
        assertNull(chart.warning)
    }

    @Test
    fun dateOutsideTheEphemerisFilesCarriesTheWarning() {
        val chart = RadixCalculator.calculate(context(), prahaRequest(year = 1700))
        assertNotNull(chart.warning)
        // The warning must be exactly the text that EphemerisAssets builds for that Julian day.
        assertEquals(EphemerisAssets.varovaniMimoRozsah(chart.julianDayUt), chart.warning)
    }

    @Test
    fun invalidDatesAreRefusedWithTheirMessage() {
        // 1900 is divisible by 100 but not by 400, so it has no 29 February in the Gregorian
        // calendar. Year 0 is refused outright.
        listOf(
            prahaRequest(year = 1900, month = 2, day = 29) to "Neplatný den pro zvolený kalendář.",
            prahaRequest(year = 0) to "Mezi rokem 1 př. n. l. a 1 n. l. není rok nula.",
        ).forEach { (request, message) ->
            try {
                RadixCalculator.calculate(context(), request)
                fail("přijato: $request")
            } catch (e: IllegalArgumentException) {
                assertEquals(message, e.message)
            }
        }
    }
}
