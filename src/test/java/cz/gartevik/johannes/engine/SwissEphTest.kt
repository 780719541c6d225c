/*
 * Calls the Swiss Ephemeris wrapper directly after installing the ephemeris files from the app
 * assets. At Julian day 2451545.0 the Sun must stand at 280.37° with FLG_SWIEPH set in the
 * returned flags. An unknown body number must raise SwissEphException carrying the library's "not
 * found" message.
 */
package cz.gartevik.johannes.engine

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwissEphTest {

    @Test
    fun sunAtJ2000ComesFromTheInstalledEphemerisFiles() {
        EphemerisAssets.install(ApplicationProvider.getApplicationContext())
        val sun = SwissEph.calcUt(2451545.0, SwissEph.SUN)
        assertEquals(280.37, sun.longitude, 0.01)
        assertTrue(sun.returnedFlags and SwissEph.FLG_SWIEPH != 0)
    }

    @Test
    fun unknownBodyCarriesTheLibraryMessage() {
        EphemerisAssets.install(ApplicationProvider.getApplicationContext())
        try {
            SwissEph.calcUt(2451545.0, 99999)
            fail("no exception")
        } catch (e: SwissEphException) {
            assertTrue(e.message!!, e.message!!.contains("not found"))
        }
    }
}
