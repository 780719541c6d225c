/*
 * Holds the fixed, state-free pieces of the settings screen as composable lambda values: headings,
 * section titles, explanatory notes, button labels and two items that hand off to other
 * composables. The receiver type says where each piece fits. LazyItemScope values are items of a
 * lazy list, RowScope values are content laid out in a row (such as a button's label), and values
 * with no receiver fill plain composable slots. Because they are vals of an object, each lambda is
 * created once, on first use of the object, and the same instance is then handed out on every
 * recomposition.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static parts of the settings screen that take no state.
object ComposableSingletonsSettingsScreen {
  /**
   * The only heading styled with headlineMedium; the section titles below use bold weight at the
   * default size instead.
   */
  internal val headingItem: @Composable LazyItemScope.() -> Unit = {
    Text("Nastavení", style = MaterialTheme.typography.headlineMedium)
  }

  internal val calendarTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text("Čas a kalendář (F3)", fontWeight = FontWeight.Bold)
  }

  /**
   * Explanatory notes share JohannesPalette.muted so they read as secondary to the bold section
   * titles they follow.
   */
  internal val mixedCalendarNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Smíšený kalendář odpovídá výpočtu původního Johannese: do 4. 10. 1582 juliánský, od 5. 10. 1582 gregoriánský.",
        color = JohannesPalette.muted
    )
  }

  internal val zoneNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text("Pásmo lze u každého horoskopu změnit samostatně.", color = JohannesPalette.muted)
  }

  internal val houseSystemTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text("Systém domů (F2)", fontWeight = FontWeight.Bold)
  }

  internal val amphoraNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Amphora (A) bude doplněna převodem původního Pascal algoritmu.",
        color = JohannesPalette.muted
    )
  }

  /**
   * The 12.dp top padding separates this section from the one before it; the first two section
   * titles have none.
   */
  internal val wheelReferenceTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Zobrazení horoskopu (F6) — vlevo v kole leží",
        modifier = Modifier.padding(top = 12.dp),
        fontWeight = FontWeight.Bold
    )
  }

  internal val wheelReferenceNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Kolo je kreslené jako grafický výstup Johannese (GIgraf): výchozí je pevný zvěrokruh s 0° Berana vpravo. Obrazovkové kolo původního programu kladlo zvolený bod vlevo (výchozí Ascendent) — tak se kolo otočí volbou zde.",
        color = JohannesPalette.muted
    )
  }

  internal val orbsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Orbisy (F4)",
        modifier = Modifier.padding(top = 12.dp),
        fontWeight = FontWeight.Bold
    )
  }

  /**
   * RowScope receiver, so this is meant as content inside a row such as a button, not as a list
   * item.
   */
  internal val saveAndOpenOrbsLabel: @Composable RowScope.() -> Unit = {
    Text("Uložit a otevřít orbisy (F4) — tabulky sad Z / O / V")
  }

  internal val harmonicOrbsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Harmonické orbisy (F5)",
        modifier = Modifier.padding(top = 12.dp),
        fontWeight = FontWeight.Bold
    )
  }

  internal val harmonicOrbsNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Počet harmonických = nejvyšší harmonická, která se ještě vypisuje; orbis. harm. = do jaké harmonické se hledá nejbližší dělení (výchozí 12/39, 24/59, 36/89).",
        color = JohannesPalette.muted
    )
  }

  internal val wheelAspectsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Zobrazení aspektů v kole (F7)",
        modifier = Modifier.padding(top = 12.dp),
        fontWeight = FontWeight.Bold
    )
  }

  /**
   * Blue SemiBold marks the sub-headings inside the wheel-aspects section, a level below the bold
   * section titles.
   */
  internal val aspectSourceTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Výběr druhu čarových aspektů",
        color = JohannesPalette.blue,
        fontWeight = FontWeight.SemiBold
    )
  }

  internal val planetsOnlyTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Výběr typu čarových aspektů",
        color = JohannesPalette.blue,
        fontWeight = FontWeight.SemiBold
    )
  }

  internal val drawnAspectsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Výběr zobrazovaných čarových aspektů a typ čáry (0–3)",
        color = JohannesPalette.blue,
        fontWeight = FontWeight.SemiBold
    )
  }

  internal val wheelAspectsNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Původní dialog F7: druh čar (vzájemné / vnitřní / vnější / automatické), 24 úhlů `maluj_aspekt`, jen planety nebo všechny prvky, a typ čáry 0–3 pro každý úhel (klepnutím se střídá). Kolo je kreslené jako grafický výstup Johannese, který tětivy kreslí plnou čarou a hodnotu 0–3 bere jako třídu barvy (bílá, světle zelená, světle modrá, světle červená).",
        color = JohannesPalette.muted
    )
  }

  internal val appTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Aplikace",
        modifier = Modifier.padding(top = 12.dp),
        fontWeight = FontWeight.Bold
    )
  }

  /**
   * Delegates to TextScaleRow, so any state this row shows lives there, not in this object.
   */
  internal val textScaleItem: @Composable LazyItemScope.() -> Unit = {
    TextScaleRow()
  }

  internal val saveLabel: @Composable RowScope.() -> Unit = {
    Text("Uložit nastavení")
  }

  /**
   * The larger 16.dp top padding sets the original-menu block further apart than the 12.dp
   * sections above.
   */
  internal val originalMenuTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Původní menu Johannese",
        modifier = Modifier.padding(top = 16.dp),
        fontWeight = FontWeight.Bold
    )
  }

  /**
   * Delegates to PortStatus; nothing here decides what status it shows.
   */
  internal val portStatusItem: @Composable LazyItemScope.() -> Unit = {
    PortStatus()
  }

  /**
   * The differing font sizes, 14.sp here and 20.sp for "A+", preview the smaller and larger text
   * choices on the buttons themselves.
   */
  internal val smallerTextLabel: @Composable RowScope.() -> Unit = {
    Text("A−", fontSize = 14.sp)
  }

  internal val largerTextLabel: @Composable RowScope.() -> Unit = {
    Text("A+", fontSize = 20.sp)
  }

  internal val defaultTextScaleLabel: @Composable RowScope.() -> Unit = {
    Text("Výchozí")
  }

  /**
   * No receiver, unlike the other values, so it fits a plain composable slot such as a text field
   * label.
   */
  internal val harmonicCountLabel: @Composable () -> Unit = {
    Text("počet harm.")
  }

  internal val harmonicOrbLabel: @Composable () -> Unit = {
    Text("orbis. harm.")
  }
}
