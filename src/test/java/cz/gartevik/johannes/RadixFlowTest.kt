/*
 * UI tests drive MainActivity by visible texts through entering a radix by hand, refusing bad
 * fields, choosing a calendar, the city database and the derived-chart tiles of Výpočty. Expected
 * Sun positions are recomputed in the test with RadixCalculator and DerivedCalculator and matched
 * against the shown λ line, so the checks follow the engine instead of fixed numbers. Every
 * interaction first scrolls the one scrollable node, and calculate waits for Home's bottom bar to
 * return before the next step.
 */
package cz.gartevik.johannes

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import cz.gartevik.johannes.domain.database.DboFile
import cz.gartevik.johannes.domain.database.DboPerson
import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.DerivedCharts
import cz.gartevik.johannes.domain.derived.PrimaryDirections
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.DerivedCalculator
import cz.gartevik.johannes.engine.RadixCalculator
import java.io.File
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The radix form (new radix, city database) and the derived charts opened from Výpočty's tiles. */
@RunWith(RobolectricTestRunner::class)
class RadixFlowTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Holds the same data enterRadix types into the form; tests copy it with another year to get
     * the event date.
     */
    private val radixRequest = RadixRequest("Adam", 2000, 1, 1, 12, 0, 1.0, 50.0833, 14.4167, place = "Praha")

    /**
     * onNode requires exactly one scrollable node, so a screen with none or several fails here.
     */
    private fun scrollTo(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring))

    /**
     * Checks only that a node exists, not that it is visible; after 30 s waitUntil throws.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits until the form has closed after a calculation: back on Home with its bottom bar. */
    private fun calculate(button: String) {
        tap(button)
        waitFor("Výpočty")
    }

    private fun field(label: String): SemanticsNodeInteraction {
        scrollTo(label)
        return rule.onNodeWithText(label)
    }

    // Through the click action, as a node scrolled into view may still lie under the bottom bar.
    private fun tap(text: String) {
        scrollTo(text)
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Pairs are filled in order, each field scrolled into view and its whole text replaced.
     */
    private fun fill(vararg values: Pair<String, String>) =
        values.forEach { (label, value) -> field(label).performTextReplacement(value) }

    /**
     * Time defaults to noon, the time radixRequest uses.
     */
    private fun fillDate(date: String, time: String = "12:00") =
        fill("Datum (den.měsíc.rok)" to date, "Čas (hod:min)" to time)

    private fun enterRadix() {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        fill("Jméno" to "Adam", "Časové pásmo (hodiny od UTC)" to "1", "Místo" to "Praha",
            "Šířka (+ sever)" to "50.0833", "Délka (+ východ)" to "14.4167")
        fillDate("1.1.2000")
        calculate("Spočítat radix")
    }

    /**
     * Tiles live on the Výpočty tab, so it is opened before each tap.
     */
    private fun openTile(tile: String) {
        rule.onNodeWithText("Výpočty").performClick()
        tap(tile)
    }

    /** Computes the derived chart and shows the derived Sun on the Planety tab. */
    private fun calculateDerivedAndShowItsSun() {
        calculate("Spočítat další horoskop")
        tap("Odvozený")
    }

    /**
     * first throws NoSuchElementException if the chart has no point with id 0.
     */
    private fun sunOf(chart: RadixChart) = chart.points.first { it.id == 0 }.longitude

    /**
     * The longitude is formatted by JohannesFormat.dms and followed by two spaces and β, matched
     * as a substring of the shown line.
     */
    private fun assertSunShown(longitude: Double) = scrollTo("λ ${JohannesFormat.dms(longitude)}  β", substring = true)

    /**
     * A getter, so the activity is read only after the rule has launched it.
     */
    private val context get() = rule.activity

    @Test
    fun radixByHandIsShownAndABadFieldShowsItsMessage() {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        fill("Jméno" to "Adam", "Šířka (+ sever)" to "50.0833", "Délka (+ východ)" to "14.4167")
        // 31. 2. 2001 is not a valid date, so the form must show its message before any chart is
        // made.
        fillDate("31.2.2001")
        tap("Spočítat radix")
        waitFor("Neplatný den pro zvolený kalendář.")
        fillDate("1.1.2000")
        // The letter O in "5O" makes the latitude non-numeric while the date is now valid.
        fill("Šířka (+ sever)" to "5O")
        tap("Spočítat radix")
        waitFor("Zeměpisnou šířku zadejte jako číslo")
        // The back arrow leaves the form without a chart.
        rule.onNodeWithContentDescription("Zpět").performClick()
        rule.onNodeWithText("Zatím žádný horoskop").assertExists()

        enterRadix()
        // 1. 1. 2000 12:00 at UTC+1 is 11:00 UT.
        scrollTo("JD UT 2451544.95833", substring = true)
        tap("Upravit radix")
        // Editing keeps the entered name in the form.
        rule.onNodeWithText("Adam").assertExists()
    }

    @Test
    fun calendarChosenInTheFormComputesTheRadix() {
        enterRadix()
        tap("Upravit radix")
        // 29. 2. 1900 exists only in the Julian calendar.
        tap("Juliánský kalendář")
        fillDate("29.2.1900")
        calculate("Spočítat radix")
        // The header names the chosen calendar followed by a separator.
        scrollTo("Juliánský kalendář · ", substring = true)
    }

    @Test
    fun cityDatabaseFillsThePlaceAndRemovesAndAddsTowns() {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        tap("Databáze měst")
        tap("MESTA-2.DT  (výchozí)")
        tap("Brno")
        // Picking Brno fills the place, latitude and longitude fields.
        listOf("Brno", "49.2", "16.6167").forEach { scrollTo(it) }

        tap("Databáze měst")
        tap("MESTA-2.DT  (výchozí)")
        field("Hledat město").performTextReplacement("Plz")
        rule.onNodeWithText("Vypustit").performClick()
        // The dialog's Vypustit confirms; the first tap only opened the dialog.
        rule.onNode(hasText("Vypustit") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("Plzeň").assertDoesNotExist()
        rule.onNodeWithContentDescription("Zpět").performClick()
        // Two back presses leave the city list, then the database list, returning to the radix
        // form.
        rule.onNodeWithContentDescription("Zpět").performClick()

        fill("Místo" to "Kladno", "Šířka (+ sever)" to "50.1473", "Délka (+ východ)" to "14.1029")
        tap("Přidat místo")
        tap("Databáze měst")
        tap("MESTA-2.DT  (výchozí)")
        // The count reflects one removal and one addition.
        rule.onNodeWithText("12 měst").assertExists()
        field("Hledat město").performTextReplacement("Kla")
        rule.onNodeWithText("Kladno").assertExists()
    }

    @Test
    fun derivedChartTileGivesATransitAndAnotherTypeChosenInTheForm() {
        // Without a radix the tile is disabled.
        rule.onNodeWithText("Výpočty").performClick()
        scrollTo("Další horoskop")
        rule.onNodeWithText("Další horoskop").assertIsNotEnabled()
        // Returning to Horoskop puts the new-radix button back on screen for enterRadix.
        rule.onNodeWithText("Horoskop").performClick()

        enterRadix()
        openTile("Další horoskop")
        fillDate("1.1.2010")
        calculateDerivedAndShowItsSun()
        // For a transit the expected Sun is simply the radix chart of the event date, here 1. 1.
        // 2010 at noon.
        val event = radixRequest.copy(year = 2010)
        assertSunShown(sunOf(RadixCalculator.calculate(context, event)))

        tap("Upravit odvozený")
        tap("Sekundární")
        calculateDerivedAndShowItsSun()
        val radix = RadixCalculator.calculate(context, radixRequest)
        // A secondary chart is derived from the radix and the same event, so both are passed.
        assertSunShown(sunOf(DerivedCalculator.calculate(context, radix, event, DerivedChartType.SECONDARY)))
    }

    @Test
    fun synastryTileMakesTheSecondPersonTheDerivedChart() {
        val eva = DboPerson("Eva", 2001, 1, 2, 12, 0, 0, 1.0, CalendarSystem.MIXED, "Brno", 49.2, 16.6167)
        val file = File(context.cacheDir, "OSOBY.DBO").apply { writeBytes(DboFile.encode(listOf(eva))) }
        // Importing through the store puts Eva in the persons database without the picker flow.
        PersonDatabaseStore.import(context, Uri.fromFile(file))
        enterRadix()
        openTile("Synastrie")
        // The second person picked from the persons database fills the form.
        tap("Z databáze osob")
        tap("Eva")
        // The form shows her name, the date as day.month.year and the place.
        listOf("Eva", "2.1.2001", "Brno").forEach { scrollTo(it) }
        calculate("Spočítat další horoskop")
        tap("Aspekty")
        tap("Vzájemné")
        scrollTo("Synastrie Eva × Radix Adam")
        // The Suns of the two birthdays a year apart are conjunct.
        scrollTo("Slunce – Slunce")
    }

    @Test
    fun primaryDirectionsTileFollowsKeyAndConverse() {
        enterRadix()
        openTile("Primární direkce")
        fillDate("1.1.2030")
        calculateDerivedAndShowItsSun()
        val radix = RadixCalculator.calculate(context, radixRequest)
        val event = radixRequest.copy(year = 2030)
        // Called without key arguments, so the form's default key is expected.
        val naibod = sunOf(DerivedCalculator.primary(context, radix, event))
        assertSunShown(naibod)

        tap("Upravit odvozený")
        tap(PrimaryDirections.Key.CUSTOM.title)
        // A word instead of a number must be refused with its message before the second try.
        fill("Klíč [°/rok]" to "dva")
        tap("Spočítat další horoskop")
        waitFor("Klíč zadejte jako číslo")
        fill("Klíč [°/rok]" to "2")
        tap("Konverzní direkce (zpět)")
        calculateDerivedAndShowItsSun()
        // Key 2.0 and the converse flag match what was entered in the form.
        val converse = sunOf(DerivedCalculator.primary(context, radix, event, PrimaryDirections.Key.CUSTOM, 2.0, true))
        // With delta 1.0 the assertion needs the two Suns to differ by more than one degree.
        assertNotEquals(naibod, converse, 1.0)
        assertSunShown(converse)
    }

    @Test
    fun harmonicDevelopmentTileMultipliesTheLongitudes() {
        enterRadix()
        openTile("Rozvoje harmonických")
        // A word instead of a number is refused before the valid multiple is entered.
        fill("Násobek délek" to "tři")
        tap("Spočítat další horoskop")
        waitFor("Násobek zadejte jako číslo")
        fill("Násobek délek" to "3")
        calculateDerivedAndShowItsSun()
        val radix = RadixCalculator.calculate(context, radixRequest)
        // The Sun is multiplied by 3 and brought back into range by DerivedCharts.normalize; a Sun
        // at 10° Capricorn, 280°, gives 840° before normalizing.
        assertSunShown(DerivedCharts.normalize(sunOf(radix) * 3))
    }
}
