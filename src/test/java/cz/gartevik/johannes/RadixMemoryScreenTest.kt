package cz.gartevik.johannes

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.RadixCalculator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RadixMemoryScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val novak = RadixRequest("Jan Novák", 2000, 1, 1, 12, 0, 1.0, 50.08, 14.42, place = "Praha")

    private fun openTool(row: String) {
        rule.onNodeWithText("Výpočty").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(row))
        rule.onNodeWithText(row).performClick()
    }

    /** Taps the entry's name, which lies on the card and not on its buttons. */
    private fun pick(name: String) {
        rule.onNodeWithText(name, useUnmergedTree = true).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Uložit radix").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    @Test
    fun savedRadixIsBrowsedRenamedLoadedAsRadixOrDerivedAndDeleted() {
        RadixMemory.save(rule.activity, novak)

        // Loaded as the radix under a new name: the chart's footer names its Julian day.
        openTool("Paměť na radix")
        rule.waitForIdle()
        println("DBG " + rule.onAllNodes(androidx.compose.ui.test.isRoot()).printToString(100))
        rule.onNodeWithText("1. 1. 2000 · Praha").assertExists()
        rule.onNodeWithText("Přejmenovat").performClick()
        rule.onNodeWithText("Jméno").performTextReplacement("Eva Svobodová")
        rule.onNodeWithText("Uložit").performClick()
        rule.onNodeWithText("Jan Novák").assertDoesNotExist()
        pick("Eva Svobodová")
        val jd = RadixCalculator.calculate(rule.activity, novak).julianDayUt
        rule.onNodeWithText("JD UT ${"%.5f".format(jd)}", substring = true).assertExists()

        openTool("Prohlížení pamětí")
        rule.onNodeWithText("Smazat").performClick()
        rule.onNodeWithText("Uložené radixy 0/36").assertExists()
        rule.onNodeWithText("Paměť je prázdná. Horoskop uložíte tlačítkem Uložit radix u kola.").assertExists()
        back()

        rule.onNodeWithText("Horoskop").performClick()
        rule.onNodeWithText("Uložit radix").performClick()
        assertEquals("Uloženo do paměti (1/36)", ShadowToast.getTextOfLatestToast())
        openTool("Prohlížení pamětí")
        rule.onNodeWithText("Uložené radixy 1/36").assertExists()
        rule.onNodeWithText("Eva Svobodová", useUnmergedTree = true).assertExists()
        back()

        openTool("Paměť do odvozeného")
        rule.onNodeWithText("Uložit odvozený").assertDoesNotExist()
        pick("Eva Svobodová")
        rule.onNodeWithText("Uložit odvozený").assertExists()
    }

    @Test
    fun saveIntoFullMemoryShowsMessage() {
        repeat(RadixMemory.MAX_ITEMS) { RadixMemory.save(rule.activity, novak) }
        openTool("Paměť na radix")
        rule.onNodeWithText("Uložené radixy 36/36").assertExists()
        rule.onAllNodesWithText("Jan Novák", useUnmergedTree = true)[0].performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Uložit radix").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("Uložit radix").performClick()

        assertEquals(MemoryFullException().message, ShadowToast.getTextOfLatestToast())
        assertEquals(36, RadixMemory.load(rule.activity).size)
    }
}
