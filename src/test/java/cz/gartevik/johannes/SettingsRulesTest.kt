/*
 * Tests how AppSettings.load reads the "johannes_settings" preferences, using keys planted from an
 * older layout and with wrong types. It also covers the OrbTable text codec's round trip and
 * rejected inputs, and TextScale.clamp on out-of-range and non-finite values. The first test then
 * saves a table and checks that the saved table, not the legacy orb, is what loads.
 */
package cz.gartevik.johannes

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbElement
import cz.gartevik.johannes.domain.aspects.OrbTable
import cz.gartevik.johannes.domain.aspects.PlanetOrb
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.view.TextScale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("johannes_settings", Context.MODE_PRIVATE)

    @Test
    fun oldInstallMigratesMajorOrbAndWronglyTypedKeysFallBack() {
        // "majorAspectOrb" is a legacy float. The other keys hold types the loader does not
        // accept, an Int and two Strings, so they must fall back to 1f, false and 1.0.
        prefs.edit()
            .putFloat("majorAspectOrb", 7.3f)
            .putInt("textScale", 2)
            .putString("showShortcuts", "ano")
            .putString("defaultUtcOffsetHours", "2")
            .commit()

        val loaded = AppSettings.load(context)
        val base = loaded.orbs.base
        AspectType.MAJOR.forEach { assertEquals(7.3, base.aspectOrb(it), 0.0) }
        // Only the aspect orbs of the base table come from the legacy value. Everything else in it
        // equals the defaults.
        assertEquals(JohannesOrbs.DEFAULTS.base.copy(aspects = base.aspects), base)
        assertEquals(JohannesOrbs.DEFAULTS.derived, loaded.orbs.derived)
        assertEquals(CalendarSystem.GREGORIAN, loaded.calendarSystem)
        assertEquals(1f, loaded.textScale)
        assertEquals(false, loaded.showShortcuts)
        assertEquals(1.0, loaded.defaultUtcOffsetHours, 0.0)

        // Once a table is saved, the legacy orb no longer overrides it.
        AppSettings.save(context, loaded.copy(orbs = loaded.orbs.copy(base = JohannesOrbs.DEFAULTS.base)))
        // After the save, load returns the saved defaults rather than 7.3.
        assertEquals(JohannesOrbs.DEFAULTS.base, AppSettings.load(context).orbs.base)
    }

    @Test
    fun orbTableEncodesAndDecodes() {
        val table = JohannesOrbs.DEFAULTS.mutual
            .withPlanet(OrbElement.SUN, PlanetOrb(7.5, 1.25))
            .withAspect(AspectType.MAJOR.first(), 12.345)
        assertEquals(table, OrbTable.decode(table.encode()))

        val parts = table.encode().split("|")
        // Each input must decode to null: null itself, only the first two "|" parts, a non-number,
        // 100 in place of 7.5, and a short third part. assertNull uses the input as the failure
        // message.
        listOf(
            null,
            parts.take(2).joinToString("|"),
            table.encode().replaceFirst("7.5", "x"),
            table.encode().replaceFirst("7.5", "100"),
            parts[0] + "|" + parts[1] + "|1",
        ).forEach { assertNull(it, OrbTable.decode(it)) }
    }

    @Test
    fun textScaleIsClampedToItsRange() {
        // Values clamp into 0.8 to 2.0. NaN and infinity fall back to 1f instead of to a bound.
        assertEquals(0.8f, TextScale.clamp(0.5f))
        assertEquals(2.0f, TextScale.clamp(3f))
        assertEquals(1.3f, TextScale.clamp(1.3f))
        assertEquals(1f, TextScale.clamp(Float.NaN))
        assertEquals(1f, TextScale.clamp(Float.POSITIVE_INFINITY))
    }
}
