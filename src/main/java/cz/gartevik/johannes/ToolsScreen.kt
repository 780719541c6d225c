/*
 * Renders the tools menu as one lazy list: a version header, a warning when no radix exists, tool
 * tiles two per row, a card that opens the person database, and a card listing the memory items.
 * ToolsScreen derives one flag from whether workspace.radix is set and passes it down to decide
 * which tiles and memory rows accept taps. ToolCard and MemoryRow only draw a single entry and
 * forward its click. Tile presses reach onTool with the ToolTile, while the database card and the
 * memory rows both reach onMemory with a string id. showShortcuts only toggles the monospace
 * shortcut labels.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.menu.JohannesMenuItem
import cz.gartevik.johannes.domain.menu.MemoryTools
import cz.gartevik.johannes.domain.menu.ToolTile
import cz.gartevik.johannes.domain.radix.ChartWorkspace

/**
 * Hlavní menu nástrojů: dlaždice nástrojů, import databáze osob a položky paměti.
 */
@Composable
fun ToolsScreen(
    workspace: ChartWorkspace,
    showShortcuts: Boolean,
    onTool: (ToolTile) -> Unit,
    onMemory: (String) -> Unit,
    contentPadding: PaddingValues
) {
    // Read once per composition; it gates every tile whose needsRadix is true and the
    // "memory-to-derived" memory row.
    val hasRadix = workspace.radix != null
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Text(
                "Johannes '${JohannesVersion.VERSION}",
                color = JohannesPalette.gold,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
        if (!hasRadix) item {
            Text("Nejdříve vypočítejte radix.", color = JohannesPalette.coral, fontSize = 12.sp)
        }
        // chunked(2) pairs entries in declaration order. The exhaustive when in glyph lists eight
        // entries, so this gives four full rows; an odd count would leave a last row of one.
        val rows = ToolTile.entries.chunked(2)
        items(rows.size) { rowIndex ->
            val row = rows[rowIndex]
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // A tile is enabled when a radix exists or the tile does not need one, so
                // radix-free tools stay usable on an empty workspace.
                row.forEach { tool ->
                    ToolCard(
                        tile = tool,
                        enabled = hasRadix || !tool.needsRadix,
                        showShortcuts = showShortcuts,
                        modifier = Modifier.weight(1f),
                        onClick = { onTool(tool) }
                    )
                }
                // The spacer takes the empty half of a one-tile row, so the lone tile keeps half
                // width instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
        item {
            Text("Osoby (import)", color = JohannesPalette.gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        item {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = JohannesPalette.card,
                tonalElevation = 1.dp
            ) {
                // clickable comes before padding, so the padded area is part of the touch target.
                // The fixed id "database" goes through the same onMemory callback that the memory
                // rows use.
                Row(
                    Modifier.fillMaxWidth().clickable { onMemory("database") }.padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Databáze osob (.DBO)",
                            color = JohannesPalette.ink,
                            fontSize = 14.sp
                        )
                        Text(
                            "Import souborů OSOBY*.DBO z původního Johannese; klepnutím na osobu se spočítá její radix. Ve formuláři je totéž pod tlačítkem Z databáze osob.",
                            color = JohannesPalette.muted,
                            fontSize = 11.sp,
                            lineHeight = 14.sp
                        )
                    }
                    // The F8 label is written here directly rather than read from a menu item's
                    // originalShortcut.
                    if (showShortcuts) {
                        Text("F8", color = JohannesPalette.blueLight, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                        Spacer(Modifier.width(8.dp))
                    }
                    // The chevron is always drawn because this card has no disabled state.
                    Text("›", color = JohannesPalette.blueLight, fontSize = 20.sp)
                }
            }
        }
        item { Text("Paměť", color = JohannesPalette.gold, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        item {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = JohannesPalette.card,
                tonalElevation = 1.dp
            ) { Column {
                // Only the item with id "memory-to-derived" depends on hasRadix; every other
                // memory row is always enabled. The divider is drawn only while i < lastIndex, so
                // none follows the last row.
                MemoryTools.items.forEachIndexed { i, item ->
                    MemoryRow(item, enabled = item.id != "memory-to-derived" || hasRadix, showShortcuts = showShortcuts) { onMemory(item.id) }
                    if (i < MemoryTools.items.lastIndex) HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.25f))
                }
            } }
        }
    }
}

@Composable
private fun ToolCard(
    tile: ToolTile,
    enabled: Boolean,
    showShortcuts: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val item = tile.item
    // clickable(enabled = false) keeps the tile visible but ignores taps; the background color and
    // the elevation also switch with enabled.
    Surface(
        modifier = modifier.height(128.dp).clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (enabled) JohannesPalette.blue else JohannesPalette.card,
        tonalElevation = if (enabled) 2.dp else 0.dp
    ) {
        // SpaceBetween pins the glyph to the top and the title block to the bottom of the fixed
        // 128 dp height.
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Text(
                glyph(tile),
                color = if (enabled) JohannesPalette.gold else JohannesPalette.muted,
                fontSize = 22.sp
            )
            Column {
                Row(verticalAlignment = Alignment.Bottom) {
                    // weight(1f) lets the title take the remaining width, which pushes the
                    // shortcut label to the right edge of the row.
                    Text(
                        item.title,
                        color = if (enabled) Color.White else JohannesPalette.muted,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 17.sp,
                        modifier = Modifier.weight(1f)
                    )
                    if (showShortcuts && item.originalShortcut != null) {
                        Spacer(Modifier.width(4.dp))
                        Text(item.originalShortcut!!, color = JohannesPalette.gold.copy(alpha = 0.8f), fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                    }
                }
                // Capped at three lines with an ellipsis so that long descriptions stay inside the
                // fixed tile height.
                Text(
                    item.description,
                    color = if (enabled) Color.White.copy(alpha = 0.72f) else JohannesPalette.muted,
                    fontSize = 10.sp,
                    lineHeight = 12.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
        }
    }
}

/**
 * The when covers every ToolTile entry with no else branch, so a new entry fails to compile until
 * it is given a symbol here.
 */
private fun glyph(tile: ToolTile) = when (tile) {
    ToolTile.RADIX -> "☉︎"
    ToolTile.DERIVED -> "◎"
    ToolTile.REVOLUTIONS -> "↻"
    ToolTile.REVOLUTIONS_SELECT -> "≡"
    ToolTile.SYNASTRY -> "☌︎"
    ToolTile.PREDICTION -> "→"
    ToolTile.PRIMARY_DIRECTIONS -> "⟳"
    ToolTile.HARMONIC_DEVELOPMENT -> "∿"
}

@Composable
private fun MemoryRow(item: JohannesMenuItem, enabled: Boolean, showShortcuts: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // Only the title dims when the row is disabled; the description is drawn muted in both
            // states.
            Text(item.title, color = if (enabled) JohannesPalette.ink else JohannesPalette.muted, fontSize = 14.sp)
            Text(item.description, color = JohannesPalette.muted, fontSize = 11.sp, lineHeight = 14.sp)
        }
        if (showShortcuts && item.originalShortcut != null) {
            Text(item.originalShortcut!!, color = JohannesPalette.blueLight, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
            Spacer(Modifier.width(8.dp))
        }
        // Disabled rows drop the chevron, and their clickable ignores taps.
        if (enabled) Text("›", color = JohannesPalette.blueLight, fontSize = 20.sp)
    }
}
