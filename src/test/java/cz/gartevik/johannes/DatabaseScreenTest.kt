/*
 * Robolectric UI tests for the person-database screen: .DBO files built with DboFile.encode are
 * written to the cache directory and handed to the screen through a faked system picker, then
 * search, opening a person as the radix, saving a copy, removing a database and error messages for
 * bad files are checked. One test renders the screen alone under a saved-state registry to check
 * that a copy started before recreation is still written. Every tap that starts a picker must be
 * followed by answerPicker, or the screen waits for a result that never comes.
 */
package cz.gartevik.johannes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import cz.gartevik.johannes.domain.database.DboFile
import cz.gartevik.johannes.domain.database.DboPerson
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.engine.RadixCalculator
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseScreenTest {

    /**
     * The rule launches MainActivity before each test; its activity supplies the cache directory
     * and the shadow used for picker results.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Fixtures whose names and places are what the search and list assertions look for;
     * svobodova's data also yield the expected Julian day.
     */
    private val novak = DboPerson(
        "Jan Novák", 2000, 1, 1, 12, 0, 0, 1.0, CalendarSystem.GREGORIAN, "Praha", 50.0833, 14.4167,
    )
    private val svobodova = DboPerson(
        "Eva Svobodová", 1985, 6, 15, 8, 30, 0, 1.0, CalendarSystem.GREGORIAN, "Brno", 49.2, 16.6,
    )

    /**
     * Writing into the activity's cache directory lets a plain file Uri be returned as the picked
     * document.
     */
    private fun file(name: String, bytes: ByteArray): File =
        File(rule.activity.cacheDir, name).apply { writeBytes(bytes) }

    /** Hands [uri] back as the result of the system picker the screen just started. */
    private fun answerPicker(uri: Uri) {
        rule.runOnUiThread {
            val shadow = shadowOf(rule.activity)
            // Takes the most recently started for-result intent; if the preceding tap started
            // none, there is nothing to answer.
            val started = shadow.nextStartedActivityForResult
            // RESULT_OK with the Uri as data is the shape a document picker returns.
            shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // Lets the screen finish reading or writing the file before the test asserts.
        rule.waitForIdle()
    }

    private fun openDatabase() {
        rule.onNodeWithText("Výpočty").performClick()
        // The database tile may lie below the visible part of the Výpočty list, so it is scrolled
        // to first.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Databáze osob (.DBO)"))
        rule.onNodeWithText("Databáze osob (.DBO)").performClick()
    }

    private fun import(button: String, file: File) {
        rule.onNodeWithText(button).performClick()
        answerPicker(Uri.fromFile(file))
    }

    @Test
    fun importedPersonFoundByNameOpensAsRadixOnHoroskop() {
        openDatabase()
        import("Importovat DBO soubor", file("OSOBY.DBO", DboFile.encode(listOf(novak, svobodova))))
        rule.onNodeWithText("2 z 2 osob").assertExists()

        // The lowercase query matches Svobodová, so the count drops to 1 of 2 and Novák
        // disappears.
        rule.onNodeWithText("Hledat jméno nebo místo").performTextInput("svobod")
        rule.onNodeWithText("1 z 2 osob").assertExists()
        rule.onNodeWithText("Jan Novák").assertDoesNotExist()
        rule.onNodeWithText("Eva Svobodová").performClick()

        // Horoskop lists the radix down to its footer, which names the Julian day: Eva's.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Eva Svobodová").fetchSemanticsNodes().isEmpty() }
        // The expected day is computed by the same calculator the app uses and formatted to five
        // decimals like the footer, so the check does not rest on a fixed number.
        val jd = RadixCalculator.calculate(rule.activity, svobodova.toRadixRequest()).julianDayUt
        rule.onNode(hasScrollToNodeAction())
            .performScrollToNode(hasText("JD UT ${"%.5f".format(jd)}", substring = true))
    }

    @Test
    fun copyWritesTheSameBytesAndRemoveDropsTheDatabase() {
        // These bytes are imported and later compared with the saved copy, so the copy must be
        // byte-for-byte the imported file.
        val bytes = DboFile.encode(listOf(novak, svobodova))
        openDatabase()
        import("Importovat DBO soubor", file("A.DBO", bytes))
        import("Přidat soubor", file("B.DBO", DboFile.encode(listOf(novak))))
        // The second import opens its detail; back leads to the list of both.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        val copy = File(rule.activity.cacheDir, "copy.dbo")
        // Index 0 is the first card, A.DBO, as the toast text confirms.
        rule.onAllNodesWithText("Uložit kopii")[0].performClick()
        answerPicker(Uri.fromFile(copy))
        assertArrayEquals(bytes, copy.readBytes())
        assertEquals("Kopie A.DBO uložena.", ShadowToast.getTextOfLatestToast())

        rule.onAllNodesWithText("Odebrat")[0].performClick()
        rule.onNodeWithText("Odebrat databázi osob?").assertExists()
        // The list also has an Odebrat button, so the confirming one is picked by its dialog
        // ancestor.
        rule.onNode(hasText("Odebrat") and hasAnyAncestor(isDialog())).performClick()
        // With one database left its detail opens directly.
        rule.onNodeWithText("A.DBO").assertDoesNotExist()
        // B.DBO remains and shows its single person.
        rule.onNodeWithText("B.DBO").assertExists()
        rule.onNodeWithText("1 z 1 osob").assertExists()
    }

    @Test
    fun copyStartedBeforeTheScreenIsRecreatedIsStillSaved() {
        // The screen alone, under a saved-state registry that the test saves and restores.
        var registry by mutableStateOf(SaveableStateRegistry(null) { true })
        // Setting shown to false disposes the screen and setting it back recomposes it, which
        // together with a registry rebuilt from saved values mimics activity recreation.
        var shown by mutableStateOf(true)
        // The activity's own ComposeView is reused and its content replaced, so only
        // DatabaseScreen is composed.
        val root = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        rule.runOnUiThread {
            root.setContent {
                CompositionLocalProvider(LocalSaveableStateRegistry provides registry) {
                    if (shown) DatabaseScreen(onClose = {}, pickHint = "", onPick = {})
                }
            }
        }
        val bytes = DboFile.encode(listOf(novak))
        import("Importovat DBO soubor", file("A.DBO", bytes))

        val copy = File(rule.activity.cacheDir, "copy.dbo")
        rule.onNodeWithText("Uložit kopii").performClick()
        // The system dialog is open while the activity is recreated.
        val saved = registry.performSave()
        rule.runOnUiThread { shown = false }
        rule.waitForIdle()
        // The new registry carries only what the old one saved, so state the screen does not save
        // is lost here.
        rule.runOnUiThread { registry = SaveableStateRegistry(saved) { true }; shown = true }
        rule.waitForIdle()
        // The picker result arrives after recreation; the bytes match only if the restored screen
        // still knows which database the pending copy belongs to.
        answerPicker(Uri.fromFile(copy))
        assertArrayEquals(bytes, copy.readBytes())
    }

    @Test
    fun emptyOrMalformedFileShowsItsMessageAndKeepsTheList() {
        openDatabase()
        import("Importovat DBO soubor", file("A.DBO", DboFile.encode(listOf(novak))))
        import("Přidat soubor", file("EMPTY.DBO", ByteArray(0)))
        // Each refused import shows its message; the length check is against whole 113-byte
        // records, and 50 bytes is not one.
        rule.onNodeWithText("Soubor je prázdný.").assertExists()
        import("Přidat soubor", file("SHORT.DBO", ByteArray(50)))
        rule.onNodeWithText("násobkem 113 bajtů", substring = true).assertExists()
        // Whole records none of which can be read (no date) are refused as well.
        import("Přidat soubor", file("ZERO.DBO", ByteArray(DboFile.RECORD_SIZE)))
        rule.onNodeWithText("V souboru není žádná čitelná osoba.").assertExists()
        // After all three refusals the earlier database and its person are still listed.
        rule.onNodeWithText("A.DBO").assertExists()
        rule.onNodeWithText("Jan Novák").assertExists()
    }
}
