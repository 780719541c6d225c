/*
 * Shows a line style's title as blue text; the row scope it receives is not used.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cz.gartevik.johannes.domain.wheel.AspectLineStyle

internal class SettingsAspectLineStyleTitle(
    private val style: AspectLineStyle,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(style.title, color = JohannesPalette.blue)
    }
}
