package cz.gartevik.johannes

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Horoskop with a radix (1. 1. 2000 12:00, Praha): the output tabs, the wheel and the workspace chips. */
@RunWith(RobolectricTestRunner::class)
class ChartScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scrollTo(text: String, substring: Boolean = false) = try {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring))
    } catch (e: Throwable) { dbg(); throw e }

    private fun dbg() {
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.EditableText)?.text) +
                node.children.flatMap(::texts)
        println("DBGB " + texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()))
    }

    private fun waitFor(text: String) = try { rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { dbg(); throw e }

    private fun tap(text: String) {
        scrollTo(text)
        rule.onNodeWithText(text).performClick()
    }

    private fun fill(vararg values: Pair<String, String>) = values.forEach { (label, value) ->
        scrollTo(label)
        rule.onNodeWithText(label).performTextReplacement(value)
    }

    private fun enterRadix() {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        fill("Jméno" to "Adam", "Časové pásmo (hodiny od UTC)" to "1", "Místo" to "Praha",
            "Šířka (+ sever)" to "50.0833", "Délka (+ východ)" to "14.4167",
            "Datum (den.měsíc.rok)" to "1.1.2000", "Čas (hod:min)" to "12:00")
        tap("Spočítat radix")
        waitFor("Upravit radix")
    }

    /** A transit for 1. 1. 2010 as the derived chart. */
    private fun addTransit() {
        rule.onNodeWithText("Výpočty").performClick()
        tap("Další horoskop")
        fill("Datum (den.měsíc.rok)" to "1.1.2010")
        tap("Spočítat další horoskop")
        waitFor("Smazat odvozený")
    }

    /** Brings the tab row into the list's view, then the tab into the row's. */
    private fun openTab(title: String) {
        scrollTo(title)
        rule.onNodeWithText(title).performScrollTo().performClick()
    }

    private fun wheelPicture(): Bitmap {
        rule.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        return bitmap
    }

    @Test
    fun eachTabShowsItsTableAndTheWheelOpensFullScreen() {
        enterRadix()
        // Planety: the Sun at 10° 22' Capricorn.
        scrollTo("Slunce")
        scrollTo("KOZ  10 22", substring = true)

        openTab("Aspekty")
        scrollTo("Saturn – Slunce")
        rule.onNodeWithText("Vzájemné").assertDoesNotExist()
        rule.onNodeWithText("Odvozený").assertDoesNotExist()

        openTab("Domy")
        scrollTo("1. dům")
        scrollTo("12. dům")

        openTab("Vstup a elementy")
        scrollTo("Živly & kvality")
        scrollTo("D159")

        openTab("Úhly")
        scrollTo("Úhly mezi prvky")

        // Halbsumy with aspects: the switch leaves only conjunctions (k), no squares (q).
        openTab("Halbsumy")
        tap("S aspekty")
        scrollTo(" q ", substring = true)
        scrollTo("jen konjunkce", substring = true)
        rule.onNode(isToggleable()).performClick()
        scrollTo(" k ", substring = true)
        assertThrows(AssertionError::class.java) { scrollTo(" q ", substring = true) }

        openTab("Harmonické")
        scrollTo("Statistika harmonických úhlů mezi prvky")

        openTab("Heliocentrické")
        scrollTo("Heliocentrická data")
        scrollTo("Mars")

        // The full-screen wheel closes by its back arrow and by the system back.
        repeat(2) { time ->
            tap("Zvětšit kolo")
            rule.onNodeWithText("Kolo horoskopu").assertExists()
            if (time == 0) rule.onNodeWithContentDescription("Zpět").performClick()
            else rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("Kolo horoskopu").assertDoesNotExist()
            rule.onNodeWithText("Upravit radix").assertExists()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun derivedChartAddsScopesAndTheChipsChangeTheWorkspace() {
        enterRadix()
        addTransit()
        openTab("Aspekty")
        tap("Vzájemné")
        scrollTo("× Radix Adam", substring = true)

        // Swapping the rings redraws the wheel; swapping back restores it.
        val before = wheelPicture()
        tap("Prohodit kruhy")
        val swapped = wheelPicture()
        tap("Prohodit kruhy")
        assertFalse(before.sameAs(swapped))
        assertTrue(before.sameAs(wheelPicture()))

        tap("Smazat odvozený")
        rule.onNodeWithText("Vzájemné").assertDoesNotExist()
        scrollTo("JD UT 2451544.95833", substring = true)

        addTransit()
        tap("Odvozený → radix")
        rule.onNodeWithText("Smazat odvozený").assertDoesNotExist()
        scrollTo("JD UT 2455197.95833", substring = true)
    }
}
