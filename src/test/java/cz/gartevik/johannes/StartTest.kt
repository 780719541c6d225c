/*
 * Drives MainActivity through the Compose test rule, with each test starting its own activity. The
 * tests check the bottom bar and the empty home screen, and that choosing settings replaces the
 * home content. They also check that, before a radix is computed, only the radix tile on the
 * calculations screen is enabled.
 */
package cz.gartevik.johannes

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsHomeWithBarsEmptyChartAndSettings() {
        listOf("JOHANNES", "Professional", "Horoskop", "Výpočty", "Nastavení").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        listOf("Zatím žádný horoskop", "＋  Nový radix…", "📂  Převzít z paměti…").forEach {
            rule.onNodeWithText(it).assertExists()
        }

        rule.onNodeWithText("Nastavení").performClick()
        rule.onNodeWithText("Kalendář").assertExists()
        // The empty-home message must vanish, which shows that the settings page replaced the home
        // content rather than being drawn over it.
        rule.onNodeWithText("Zatím žádný horoskop").assertDoesNotExist()
    }

    @Test
    fun withoutRadixOnlyTheRadixTileIsEnabled() {
        rule.onNodeWithText("Výpočty").performClick()
        rule.onNodeWithText("Nejdříve vypočítejte radix.").assertExists()
        rule.onNodeWithText("Radix").assertIsEnabled()
        val needRadix = listOf(
            "Další horoskop", "Revoluce", "Revoluce - výběr", "Synastrie",
            "Predikce", "Primární direkce", "Rozvoje harmonických",
        )
        needRadix.forEach {
            // Each tile is first scrolled into view through the single node that offers a
            // scroll-to action. onNode fails if no node or several nodes match.
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it))
            rule.onNodeWithText(it).assertIsNotEnabled()
        }
    }
}
