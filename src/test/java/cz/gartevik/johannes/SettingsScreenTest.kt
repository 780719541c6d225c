/*
 * Drives the Settings screen of MainActivity through its semantics actions, then checks the toast,
 * AppSettings.load and what a new radix form, a chart footer or a recreated activity shows.
 * Invalid orb or harmonic input must show a message and leave storage untouched. The orb tests
 * rely on the first text field being the Sun's main orb of the selected set. The restart tests use
 * recreate, so the values seen afterwards come from storage.
 */
package cz.gartevik.johannes

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.OrbElement
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.wheel.AspectLineStyle
import cz.gartevik.johannes.domain.wheel.WheelReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun scrollTo(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
    }

    private fun tap(text: String) {
        scrollTo(text)
        // The click action, not a touch: a node scrolled in at the list's bottom edge can lie under the bottom bar.
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * This is the first node that accepts text. In the orb editor it is the Sun's main orb, as the
     * check of OrbElement.SUN after saving confirms.
     */
    private fun firstField() = rule.onAllNodes(hasSetTextAction()).onFirst()

    @Test
    fun savedSettingsAreStoredAndUsedByANewRadix() {
        rule.onNodeWithText("Nastavení").performClick()
        tap("Juliánský  (J)")
        // The only slider is found by its SetProgress action. Its setter is called with 2f, which
        // the label shows as UTC +2:00 and which saves as 2.0.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        rule.onNodeWithText("Výchozí časové pásmo: UTC +2:00").assertExists()
        tap("Campanus  (C)")
        tap("Medium Coeli vlevo")
        tap("Uložit")

        assertEquals("Nastavení uloženo", ShadowToast.getTextOfLatestToast())
        val saved = AppSettings.load(rule.activity)
        assertEquals(CalendarSystem.JULIAN, saved.calendarSystem)
        assertEquals(2.0, saved.defaultUtcOffsetHours, 0.0)
        assertEquals('C', saved.houseSystem)
        assertEquals(WheelReference.MC, saved.wheelReference)

        rule.onNodeWithText("Horoskop").performClick()
        rule.onNodeWithText("＋  Nový radix…").performClick()
        // The new radix form takes its default time zone from the saved settings.
        rule.onNodeWithText("Časové pásmo (hodiny od UTC)").assert(hasText("2"))
        listOf("Datum (den.měsíc.rok)" to "1.1.2000", "Čas (hod:min)" to "12:00", "Místo" to "Praha",
            "Šířka (+ sever)" to "50.08", "Délka (+ východ)" to "14.42").forEach { (label, value) ->
            scrollTo(label)
            rule.onNodeWithText(label).performTextReplacement(value)
        }
        tap("Spočítat radix")
        // The wait ends when the "Nový radix" title is gone, i.e. the form has closed after
        // computing.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Nový radix").fetchSemanticsNodes().isEmpty() }
        // The scroll fails unless the chart shows the saved calendar and house system.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Juliánský kalendář · Campanus", substring = true))
    }

    @Test
    fun nonNumberInHarmonicOrbsShowsMessageAndSavesNothing() {
        rule.onNodeWithText("Nastavení").performClick()
        scrollTo("Počet harm.")
        rule.onAllNodesWithText("Počet harm.").onFirst().performTextReplacement("abc")
        tap("Uložit")

        rule.onNodeWithText("Počet harmonických zadejte jako celé číslo").assertExists()
        // Only this key is checked. Its absence shows that the failed validation wrote nothing to
        // the harmonic count.
        assertFalse(rule.activity.getSharedPreferences("johannes_settings", 0).contains("harm_z_count"))
    }

    @Test
    fun orbsOfASetAreSavedNamedInTheMessageAndRestored() {
        rule.onNodeWithText("Nastavení").performClick()
        tap("Upravit orbisy")
        // "7,5" is typed with a comma, saved as 7.5, and shown back as "7.5" when the editor opens
        // again.
        firstField().assert(hasText("8")).performTextReplacement("7,5")
        tap("Uložit")
        assertEquals(7.5, AppSettings.load(rule.activity).orbs.base.planets.getValue(OrbElement.SUN).main, 0.0)

        tap("Upravit orbisy")
        firstField().assert(hasText("7.5"))
        rule.onNodeWithText("odvozené (O)").performClick()
        // The derived set's first orb starts at 3. "abc" makes the save fail with a message that
        // names the set.
        firstField().assert(hasText("3")).performTextReplacement("abc")
        tap("Uložit")
        rule.onNodeWithText("Orbis musí být číslo od 0 do 99,999 (sada: odvozené).").assertExists()

        // Restoring set O's defaults brings back 3 there. Set Z still shows the 7.5 saved earlier,
        // so neither the failed save nor the reset touched it.
        tap("Výchozí hodnoty sady O (soubory ORBISY1O.DT a ORBISY2O.DT)")
        scrollTo("odvozené (O)")
        firstField().assert(hasText("3"))
        rule.onNodeWithText("základní (Z)").performClick()
        firstField().assert(hasText("7.5"))
    }

    @Test
    fun squareLineStyleIsSavedAndShownAfterRestart() {
        rule.onNodeWithText("Nastavení").performClick()
        scrollTo("Kvadratura 90°")
        val square = rule.onNodeWithText("Kvadratura 90°").fetchSemanticsNode().boundsInRoot.center.y
        // Every row has a button with the solid style's title. Only the one whose vertical bounds
        // contain the centre of the square's label belongs to that row, and one click on it leaves
        // the square dotted once saved.
        rule.onAllNodesWithText(AspectLineStyle.SOLID.title)
            .filter(SemanticsMatcher("in the square's row") { square in it.boundsInRoot.top..it.boundsInRoot.bottom })
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        tap("Uložit")
        assertEquals(AspectLineStyle.DOTTED, AppSettings.load(rule.activity).wheelAspects.styleOf(AspectType.SQUARE))

        // After recreation the dotted style can only come from the saved settings.
        rule.activityRule.scenario.recreate()
        scrollTo(AspectLineStyle.DOTTED.title)
    }

    @Test
    fun textSizeButtonsChangeTheScaleWhichSurvivesRestart() {
        rule.onNodeWithText("Nastavení").performClick()
        // From the starting 100 %, one press shows 125 %, which is stored as 1.25f.
        tap("A+")
        rule.onNodeWithText("Velikost písma: 125 %").assertExists()

        rule.activityRule.scenario.recreate()
        scrollTo("A+")
        rule.onNodeWithText("Velikost písma: 125 %").assertExists()
        assertEquals(1.25f, AppSettings.load(rule.activity).textScale)
    }
}
