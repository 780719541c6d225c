/*
 * Searches the 366 days from 1 January 2000 for moments when the Sun and Moon stand 0° apart, and
 * expects thirteen new moons, the first on 6 January near 18.23 h UT, each with equal longitudes.
 * A window starting 0.05 days before that moment must still find it. Passing the same body twice
 * must be refused with its message.
 */
package cz.gartevik.johannes.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PredictionCalculatorTest {

    @Test
    fun newMoonsOfTheYear2000() {
        val sun = PredictionBody.ALL[0]
        val moon = PredictionBody.ALL[1]
        val from = SwissEph.julday(2000, 1, 1, 0.0)
        val events = PredictionCalculator.events(context(), sun, moon, 0.0, from, from + 366.0)
        // Novoluní roku 2000: 6. 1., 5. 2., … 25. 12.
        assertEquals(13, events.size)
        assertEquals(SwissEph.julday(2000, 1, 6, 18.23), events.first().jdUt, 0.01)
        events.forEach { assertEquals(it.firstLongitude, it.secondLongitude, 0.001) }
        // A moment just after the start of the range is found too.
        val first = events.first().jdUt
        val again = PredictionCalculator.events(context(), sun, moon, 0.0, first - 0.05, first + 20.0)
        assertEquals(first, again.single().jdUt, 1e-6)
        try {
            PredictionCalculator.events(context(), sun, sun, 0.0, from, from + 366.0)
            fail("stejné těleso přijato")
        } catch (e: IllegalArgumentException) {
            assertEquals("Zvolte dva různé prvky.", e.message)
        }
    }
}
