/*
 * Draws a section title in the theme's titleLarge style with 8 dp of space above it, so
 * consecutive sections in an output list stand apart.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Nadpis oddílu v seznamu výstupu. */
@Composable
internal fun SectionHeader(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(top = 8.dp),
    )
}
