/*
 * Drives MainActivity under Robolectric through the saved-chart memory: entries are seeded with
 * RadixMemory.save, then opened from the "Výpočty" tab, renamed, loaded as a radix or a derived
 * chart, deleted and saved again. The helpers wrap that navigation, and pick treats the vanishing
 * "Uložené radixy" heading as the sign that the chart has opened. The first test's steps depend on
 * their order. The rename comes before loading, so the later save stores the new name. The delete
 * empties memory, so the next saves report 1/36 and then 2/36.
 */
package cz.gartevik.johannes

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.RadixCalculator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RadixMemoryScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * One request serves for seeding, for the name checks and for recomputing the Julian day. The
     * value on screen is therefore checked against the same input.
     */
    private val novak = RadixRequest("Jan Novák", 2000, 1, 1, 12, 0, 1.0, 50.08, 14.42, place = "Praha")

    /**
     * Scrolls the list to [text] and taps it through its click action, since a row scrolled just
     * into view may still lie under the top or bottom bar.
     */
    private fun tap(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun openTool(row: String) {
        // The tab is matched as a selectable node, so a label that only shares its text is not
        // clicked instead.
        rule.onNode(hasText("Výpočty") and isSelectable()).performClick()
        tap(row)
    }

    /** Taps the entry's name, which lies on the card and not on its buttons, and waits for the chart. */
    private fun pick(name: String) {
        rule.onNodeWithText(name, useUnmergedTree = true).performClick()
        // This waits instead of asserting at once. The heading's absence means the memory screen
        // has closed and the chart has replaced it, which can take a moment.
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Uložené radixy", substring = true).fetchSemanticsNodes().isEmpty()
        }
    }

    private fun back() {
        // The dispatcher runs on the UI thread, so the back press is posted there.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun savedRadixIsBrowsedRenamedLoadedAsRadixOrDerivedAndDeleted() {
        // Each Robolectric test starts with fresh preferences, so after this seeding memory holds
        // exactly this one entry.
        RadixMemory.save(rule.activity, novak)

        // Loaded as the radix under a new name: the chart's footer names its Julian day.
        openTool("Paměť na radix")
        rule.onNodeWithText("1. 1. 2000 · Praha").assertExists()
        rule.onNodeWithText("Přejmenovat").performClick()
        rule.onNodeWithText("Jméno").performTextReplacement("Eva Svobodová")
        rule.onNodeWithText("Uložit").performClick()
        rule.onNodeWithText("Jan Novák").assertDoesNotExist()
        pick("Eva Svobodová")
        // The rename changes only the name, so the Julian day from the original request must match
        // the footer. The scroll fails if no node shows that text, e.g. "JD UT 2451545.00000" for
        // a day of 2451545.0.
        val jd = RadixCalculator.calculate(rule.activity, novak).julianDayUt
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("JD UT ${"%.5f".format(jd)}", substring = true))

        openTool("Prohlížení pamětí")
        rule.onNodeWithText("Smazat").performClick()
        rule.onNodeWithText("Uložené radixy 0/36").assertExists()
        rule.onNodeWithText("Paměť je prázdná. Horoskop uložíte tlačítkem Uložit radix u kola.").assertExists()
        back()

        // The radix keeps the new name when saved again.
        rule.onNode(hasText("Horoskop") and isSelectable()).performClick()
        tap("Uložit radix")
        // 1/36 shows that the delete freed the memory before this save of the loaded, renamed
        // chart.
        assertEquals("Uloženo do paměti (1/36)", ShadowToast.getTextOfLatestToast())
        openTool("Prohlížení pamětí")
        rule.onNodeWithText("Uložené radixy 1/36").assertExists()
        rule.onNodeWithText("Eva Svobodová", useUnmergedTree = true).assertExists()
        back()

        openTool("Paměť do odvozeného")
        pick("Eva Svobodová")
        tap("Uložit odvozený")
        assertEquals("Uloženo do paměti (2/36)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveIntoFullMemoryShowsMessage() {
        repeat(RadixMemory.MAX_ITEMS) { RadixMemory.save(rule.activity, novak) }
        openTool("Paměť na radix")
        rule.onNodeWithText("Uložené radixy 36/36").assertExists()
        // All 36 entries share one name, so the first match is taken. The wait is written inline
        // because pick's onNodeWithText needs exactly one match.
        rule.onAllNodesWithText("Jan Novák", useUnmergedTree = true)[0].performClick()
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Uložené radixy", substring = true).fetchSemanticsNodes().isEmpty()
        }

        tap("Uložit radix")

        // The expected text comes from a fresh MemoryFullException, so the toast is tied to the
        // exception's message and not to a copied string.
        assertEquals(MemoryFullException().message, ShadowToast.getTextOfLatestToast())
        assertEquals(36, RadixMemory.load(rule.activity).size)
    }
}
