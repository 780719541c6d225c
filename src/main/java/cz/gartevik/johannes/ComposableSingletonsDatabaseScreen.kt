/*
 * Supplies fixed text and a loading spinner for the database screen as stateless composable
 * lambdas, each built once when the object is first accessed. Values with a LazyItemScope receiver
 * go into lazy list items (heading, note, empty text, progress). RowScope ones fill button content
 * slots, and the receiverless one fills a dialog title. None captures state; they read only the
 * theme typography and JohannesPalette.muted.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/**
 * Composable singletons — the non-capturing lambdas of the database screen, each held once as an
 * `internal val`.
 */
internal object ComposableSingletonsDatabaseScreen {
  /**
   * Has no receiver, unlike the rest, so it fits a plain slot such as a dialog title.
   */
  val deleteDialogTitle: @Composable () -> Unit = @Composable {
    Text("Odebrat databázi?")
  }

  /**
   * Uses the muted palette colour, so the placeholder reads as secondary to the heading.
   */
  val emptyListItem: @Composable LazyItemScope.() -> Unit = @Composable {
    Text("Zatím žádná databáze.", color = JohannesPalette.muted)
  }

  val headingItem: @Composable LazyItemScope.() -> Unit = @Composable {
    Text("Databáze osob", style = MaterialTheme.typography.headlineMedium)
  }

  /**
   * The five pieces are concatenated into one string, so the note wraps as a single paragraph;
   * 13.sp size with 17.sp line height keeps it compact.
   */
  val dboFilesNoteItem: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(
            "Soubory .DBO z původního Johannese (např. OSOBY-2.DBO). " +
                "Importovaný soubor se uloží do aplikace a zůstane i po její aktualizaci; " +
                "může jich být víc. Výběr osoby vyplní jméno, datum, čas, pásmo a místo " +
                "jako F8 ve vstupním formuláři. „Uložit kopii“ zapíše soubor mimo aplikaci " +
                "(např. do Stažených) jako zálohu pro nový telefon.",
            color = JohannesPalette.muted,
            fontSize = 13.sp,
            lineHeight = 17.sp,
        )
  }

  /**
   * The RowScope receiver lets this and the later labels be passed as button content.
   */
  val importLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Importovat soubor .DBO")
  }

  val progressItem: @Composable LazyItemScope.() -> Unit = @Composable {
    // A full-width Row with Center arrangement centres the spinner horizontally within the list
    // item.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top,) {
      CircularProgressIndicator()
    }
  }

  val cardSaveCopyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Uložit kopii")
  }

  val cardDeleteLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Odebrat")
  }

  val backLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Zpět")
  }

  /**
   * Same label as cardSaveCopyLabel but a separate value, so editing one leaves the other
   * unchanged. The same holds for the two "Odebrat" lambdas.
   */
  val detailSaveCopyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Uložit kopii")
  }

  val detailDeleteLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Odebrat")
  }

  val importAnotherLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Importovat další")
  }

}
