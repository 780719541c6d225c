package cz.gartevik.johannes

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import cz.gartevik.johannes.engine.PredictionEvent
import cz.gartevik.johannes.engine.SwissEph
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RevolutionAndPredictionTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scrollTo(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring))

    /** Also scrolls the list to [text], which may lie outside the part of the list composed. */
    private fun waitFor(text: String, substring: Boolean = true) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { scrollTo(text, substring) }.isSuccess
    }

    /** The screen that made the derived chart has closed, and Horoskop offers derived-chart actions. */
    private fun expectDerivedChart() {
        waitFor("Výpočty", substring = false)
        scrollTo("Smazat odvozený")
    }

    private fun field(label: String, index: Int = 0): SemanticsNodeInteraction =
        rule.onAllNodesWithText(label)[index]

    /** Radix 1. 1. 2000 12:00, UTC+1, Praha, through the radix form; then opens [tool]. */
    private fun openWithRadix(tool: String) {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        mapOf(
            "Jméno" to "Test", "Datum (den.měsíc.rok)" to "1.1.2000", "Čas (hod:min)" to "12:00",
            "Časové pásmo (hodiny od UTC)" to "1", "Šířka (+ sever)" to "50.0833", "Délka (+ východ)" to "14.4167",
        ).forEach { (label, value) -> scrollTo(label); field(label).performTextReplacement(value) }
        scrollTo("Spočítat radix")
        rule.onNodeWithText("Spočítat radix").performClick()
        waitFor("Výpočty", substring = false)
        openTool(tool)
    }

    /** The list of tools runs under the bottom bar, so the tile is clicked through its action. */
    private fun openTool(tool: String) {
        rule.onNodeWithText("Výpočty").performClick()
        scrollTo(tool)
        rule.onNodeWithText(tool).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Clicked through its action, so no field or dialog over the list can take the touch. */
    private fun search(button: String) {
        scrollTo(button)
        rule.onNodeWithText(button).performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun tapFirstMomentAndExpectDerivedChart() {
        scrollTo("(UTC+1:00)", substring = true)
        rule.onAllNodesWithText("(UTC+1:00)", substring = true)[0].performClick()
        expectDerivedChart()
    }

    @Test
    fun revolutionOpensASingleReturnAndListsSeveral() {
        openWithRadix("Revoluce")
        // The default range spans the next birthday: one solar return, opened at once.
        search("Hledat revoluce v rozmezí")
        expectDerivedChart()

        openTool("Revoluce")
        scrollTo("Luna")
        rule.onNodeWithText("Luna").performClick()
        scrollTo("Koncové datum")
        field("den.měsíc.rok", 1).performTextReplacement("27.4.2001")
        search("Hledat revoluce v rozmezí")
        waitFor("4 okamžiků")
        // Moments found for one kind go when the kind changes, and come back with a new search.
        scrollTo("Druh")
        rule.onNodeWithText("Druh").performClick()
        rule.onNodeWithText("Lunační nativita").performClick()
        rule.onNodeWithText("4 okamžiků", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Druh").performClick()
        rule.onNodeWithText("Normální revoluce").performClick()
        search("Hledat revoluce v rozmezí")
        waitFor("4 okamžiků")
        tapFirstMomentAndExpectDerivedChart()
    }

    @Test
    fun revolutionErrorsShowTheirMessageAndKeepTheScreen() {
        openWithRadix("Revoluce")
        scrollTo("Koncové datum")
        field("den.měsíc.rok", 1).performTextReplacement("1.1.2000")
        search("Hledat revoluce v rozmezí")
        waitFor("1. datum musí být dříve než 2. datum!", substring = false)

        scrollTo("Koncové datum")
        field("den.měsíc.rok", 1).performTextReplacement("20.1.2001")
        field("den.měsíc.rok", 0).performTextReplacement("10.1.2001")
        search("Hledat revoluce v rozmezí")
        waitFor("v zadaném rozmezí se okamžik nenašel.")

        scrollTo("Šířka (+ sever)")
        field("Šířka (+ sever)").performTextReplacement("sever")
        search("Hledat revoluce v rozmezí")
        waitFor("Neplatné souřadnice", substring = false)
        rule.onNodeWithText("Hledat revoluce v rozmezí").assertExists()
    }

    @Test
    fun revolutionSelectListsMomentsAndATapMakesTheDerivedChart() {
        openWithRadix("Revoluce - výběr")
        // The kind without a date hides the range and searches around the radix.
        rule.onNodeWithText("Druh").performClick()
        rule.onNodeWithText("Lunační nativita").performClick()
        rule.onNodeWithText("Koncové datum").assertDoesNotExist()
        search("Sestavit seznam")
        waitFor("2 okamžiků")

        // Lunar returns over the default year; the list of the other kind goes with it.
        rule.onNodeWithText("Druh").performClick()
        rule.onNodeWithText("Normální revoluce").performClick()
        rule.onNodeWithText("2 okamžiků", substring = true).assertDoesNotExist()
        search("Sestavit seznam")
        waitFor("13 okamžiků")
        tapFirstMomentAndExpectDerivedChart()
    }

    @Test
    fun predictionListsNewMoonsInLocalTime() {
        openWithRadix("Predikce")
        // Luna 0° Slunce over 2001: the new moons, the first at 13:07 UT.
        search("Hledat okamžiky")
        waitFor("12 okamžiků · čas UTC+1:00")
        scrollTo("24.  1. 2001  14:07")

        scrollTo("Počáteční datum")
        field("hod", 0).performTextReplacement("noon")
        search("Hledat okamžiky")
        waitFor("1. datum: hodinu zadejte jako číslo 0–23,99.", substring = false)

        // A bad angle shows its message and the list found before stays, until a body changes.
        scrollTo("Úhel mezi nimi", substring = true)
        rule.onNodeWithText("Úhel mezi nimi", substring = true).performTextReplacement("abc")
        search("Hledat okamžiky")
        waitFor("Úhel zadejte jako číslo", substring = false)
        scrollTo("12 okamžiků", substring = true)
        scrollTo("Mars")
        rule.onAllNodesWithText("Mars")[0].performClick()
        assertTrue(rule.onAllNodesWithText("okamžiků ·", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun momentsAreRoundedToTheMinuteBeforeTheDateIsRead() {
        // 1. 3. 2024 23:59:45 at UTC+1.
        val jd = SwissEph.julday(2024, 3, 1, 22 + 59.75 / 60)
        val root = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        rule.runOnUiThread {
            root.setContent {
                LazyColumn {
                    item { EventLine(PredictionEvent(jd, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0), 1.0, "Luna", "Slunce") }
                    momentItems(listOf(jd), "Revoluce", 1.0, true) {}
                }
            }
        }
        rule.onNodeWithText(" 2.  3. 2024  00:00").assertExists()
        rule.onNodeWithText("2. 3. 2024 0:00 (UTC+1:00)").assertExists()
    }
}
