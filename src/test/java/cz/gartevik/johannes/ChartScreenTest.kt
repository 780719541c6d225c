package cz.gartevik.johannes

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Horoskop with a radix (1. 1. 2000 12:00, Praha): the output tabs, the wheel and the workspace chips. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChartScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scrollTo(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring))

    /** The wheel card fills the screen, so the text is looked for in the whole list. */
    private fun waitFor(text: String) = rule.waitUntil(60_000) {
        runCatching { scrollTo(text) }.isSuccess
    }

    /** Not anywhere in the list, also where it has not been scrolled to. */
    private fun assertAbsent(text: String, substring: Boolean = false) =
        assertThrows(AssertionError::class.java) { scrollTo(text, substring) }

    private fun tap(text: String) {
        scrollTo(text)
        rule.onNodeWithText(text).performClick()
    }

    private fun fill(vararg values: Pair<String, String>) = values.forEach { (label, value) ->
        scrollTo(label)
        rule.onNodeWithText(label).performTextReplacement(value)
    }

    private fun enterRadix(time: String = "12:00") {
        rule.onNodeWithText("＋  Nový radix…").performClick()
        fill("Jméno" to "Adam", "Časové pásmo (hodiny od UTC)" to "1", "Místo" to "Praha",
            "Šířka (+ sever)" to "50.0833", "Délka (+ východ)" to "14.4167",
            "Datum (den.měsíc.rok)" to "1.1.2000", "Čas (hod:min)" to time)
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

    @Test
    fun eachTabShowsItsTableAndTheWheelOpensFullScreen() {
        enterRadix()
        // Planety: the Sun at 10° Capricorn.
        scrollTo("Slunce")
        scrollTo("KOZ  10 ", substring = true)

        openTab("Aspekty")
        scrollTo("Saturn – Slunce")
        assertAbsent("Vzájemné")
        assertAbsent("Odvozený")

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
        assertAbsent(" q ", substring = true)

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
            scrollTo("Upravit radix")
        }
    }

    @Test
    fun inputDataGiveTheWeekdayOfTheLocalDate() {
        // 1. 1. 2000 00:30 at UTC+1 is still 31. 12. 1999, a Friday, in UT.
        enterRadix("00:30")
        openTab("Vstup a elementy")
        scrollTo(" 1. 1. 2000  sobota", substring = true)
    }

    @Test
    fun derivedChartAddsScopesAndTheChipsChangeTheWorkspace() {
        enterRadix()
        addTransit()
        openTab("Aspekty")
        tap("Vzájemné")
        scrollTo("× Radix Adam", substring = true)

        // Swapping only turns the rings over (drawn on the wheel); both charts stay.
        tap("Prohodit kruhy")
        scrollTo("Vzájemné")

        tap("Smazat odvozený")
        assertAbsent("Vzájemné")
        scrollTo("JD UT 2451544.95833", substring = true)

        addTransit()
        tap("Odvozený → radix")
        assertAbsent("Smazat odvozený")
        scrollTo("JD UT 2455197.95833", substring = true)
    }
}
