package cz.gartevik.johannes

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import cz.gartevik.johannes.domain.database.City
import cz.gartevik.johannes.domain.database.CityFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityDatabaseStoreTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun builtInFilesImportAndDuplicates() {
        // The built-in default database holds real towns with their coordinates.
        val default = CityDatabaseStore.default(context)
        val praha = default.cities.first { it.name == "Praha" }
        assertEquals(50.0833, praha.latitude, 0.001)
        assertEquals(14.4167, praha.longitude, 0.001)
        assertEquals(CityDatabaseStore.BUILT_IN.toSet(), CityDatabaseStore.list(context).map { it.name }.toSet())

        // A file whose length is not a multiple of 43 is refused with its message.
        val broken = File(context.cacheDir, "broken.dt").apply { writeBytes(ByteArray(CityFile.RECORD_SIZE + 1)) }
        val error = assertThrows(IllegalArgumentException::class.java) { CityDatabaseStore.import(context, Uri.fromFile(broken)) }
        assertEquals("Soubor nemá formát databáze měst Johannese (délka není násobkem 43 bajtů).", error.message)
        val good = File(context.cacheDir, "vlastni.dt").apply { writeBytes(CityFile.encode(listOf(City("Kladno", 50.1473, 14.1029)))) }
        assertEquals(listOf("Kladno"), CityDatabaseStore.import(context, Uri.fromFile(good)).cities.map { it.name })

        // A town already in the database is not added twice, nor is the file rewritten.
        assertNull(CityDatabaseStore.add(default, praha.copy(name = "PRAHA")))
        assertEquals(default.cities, CityDatabaseStore.default(context).cities)
    }
}
