/*
 * Checks RadixMemory against the raw "radices" string in the "johannes_memory" preferences, where
 * entries are kept as a JSON array. Entries that cannot be read are skipped by load and counted by
 * unreadableCount. They are also kept unchanged through save, rename and delete. A value that is
 * not a readable array at all is copied aside under a "radices_unreadable_" key before save writes
 * a new array.
 */
package cz.gartevik.johannes

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.gartevik.johannes.domain.radix.RadixRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadixMemoryTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("johannes_memory", Context.MODE_PRIVATE)
    private val novak = RadixRequest("Jan Novák", 2000, 1, 1, 12, 0, 1.0, 50.08, 14.42, place = "Praha")

    @Test
    fun unreadableEntriesStayStoredThroughSaveRenameAndDeleteAndAreCounted() {
        // An object from a newer format (no date fields) with an id far above now, and a bare string.
        val foreign = """{"v":2,"id":9000000000000}"""
        // commit writes synchronously, so the load that follows sees the planted string.
        prefs.edit().putString("radices", """[$foreign,"junk"]""").commit()
        assertEquals(0, RadixMemory.load(context).size)
        assertEquals(2, RadixMemory.unreadableCount(context))

        val saved = RadixMemory.save(context, novak)
        // The new id is above the id inside the unreadable object.
        assertEquals(9000000000001, saved.id)
        RadixMemory.rename(context, saved.id, "Eva")
        assertEquals(listOf(saved.copy(request = novak.copy(name = "Eva"))), RadixMemory.load(context))
        RadixMemory.delete(context, saved.id)

        assertEquals(0, RadixMemory.load(context).size)
        assertEquals(2, RadixMemory.unreadableCount(context))
        // Deleting the only readable entry restores the exact original string, so the unreadable
        // entries keep their form and order.
        assertEquals("""[$foreign,"junk"]""", prefs.getString("radices", null))
    }

    @Test
    fun brokenArrayIsKeptAsideBeforeItIsOverwritten() {
        prefs.edit().putString("radices", "[{nedopsané").commit()
        assertEquals(0, RadixMemory.load(context).size)

        RadixMemory.save(context, novak)

        assertEquals(listOf("Jan Novák"), RadixMemory.load(context).map { it.request.name })
        val stashed = prefs.all.filterKeys { it.startsWith("radices_unreadable_") }
        assertEquals(1, stashed.size)
        // The key's suffix must parse as a positive Long. The stashed value is the truncated text
        // unchanged.
        assertTrue(stashed.keys.single().removePrefix("radices_unreadable_").toLong() > 0)
        assertEquals("[{nedopsané", stashed.values.single())
    }
}
