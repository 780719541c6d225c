/*
 * Renders, inside one lazy-list item, a heading followed by a card that lists every RevolutionKind
 * entry, each as its label in bold ink colour above its hint in muted smaller text.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.returns.RevolutionKind

/** Nadpis a karta s krátkým popisem každého druhu revoluce. */
@Composable
fun LazyItemScope.RevolutionEncyclopedia() {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The heading composable receives this item scope as its argument.
        ComposableSingletonsRevolutionScreen.headingItem(this@RevolutionEncyclopedia)
        FormCard("Druhy revolucí") {
            // Entries appear in the enum's declaration order, so adding a kind adds a row here
            // without other changes.
            RevolutionKind.entries.forEach { kind ->
                Column {
                    Text(kind.label, color = JohannesPalette.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(kind.hint(), color = JohannesPalette.muted, fontSize = 12.sp, lineHeight = 16.sp)
                }
            }
        }
    }
}
