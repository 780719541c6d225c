/*
 * Fills a lazy Compose list with the chart's midpoint table: one header item with an explanatory
 * caption, then one row per midpoint pair. Rows come from MidpointTable.rows, which takes the
 * conjunctions-only flag and the orb tables. The switch keeps no state of its own: it reports
 * changes through onConjunctionsOnly, and the list is rebuilt only when the caller passes the new
 * value back as conjunctionsOnly. Each row shows the pair, its zodiac position and, in aspect
 * mode, the aspecting points with short symbols and orbs.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbMode
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.output.MidpointRow
import cz.gartevik.johannes.domain.output.MidpointTable
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.wheel.BodyGlyphs

internal fun LazyListScope.midpointItems(
    chart: RadixChart,
    withAspects: Boolean,
    conjunctionsOnly: Boolean,
    onConjunctionsOnly: (Boolean) -> Unit,
    orbs: OrbTables = JohannesOrbs.DEFAULTS,
) {
    // The aspect filter runs after the table is built, so with withAspects false every pair is
    // kept even with no aspects, while with true a pair with an empty aspect list is dropped.
    val rows = MidpointTable.rows(chart, conjunctionsOnly = conjunctionsOnly, orbs = orbs)
        .let { all -> if (withAspects) all.filter { it.aspects.isNotEmpty() } else all }
    item {
        Text(
            if (withAspects) {
                val derivedTable = orbs.get(OrbSet.DERIVED)
                // This when has no else branch, so it compiles only while it covers every orbMode
                // value; a new mode needs its own caption here.
                val orbsNote = when (chart.request.orbMode) {
                    OrbMode.PLANET -> "průměr hlavních orbisů dvojice s dvojnásobnou vahou prvku · ${orbSummary(derivedTable, OrbMode.PLANET)}"
                    OrbMode.ASPECT -> orbSummary(derivedTable, OrbMode.ASPECT)
                }
                "Prvky aspektující půlsoučet dvojice · pět hlavních aspektů · orbisy odvozené ${chart.request.orbMode.title} (F4) · $orbsNote"
            } else {
                "Délky půlsoučtů dvou prvků (kratší oblouk) · Slunce, Luna, Merkur … Pluto, MC, AS, Vertex, Černá Luna, uzel, Bod štěstí, Bod duchovna"
            },
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            lineHeight = 14.sp,
        )
        // The switch appears only in aspect mode, where the conjunctions-only flag changes which
        // aspects are listed.
        if (withAspects) {
            Row(
                Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Switch(checked = conjunctionsOnly, onCheckedChange = onConjunctionsOnly)
                Text(
                    "  jen konjunkce halbsum a prvků",
                    color = JohannesPalette.ink,
                    fontSize = 13.sp,
                )
            }
        }
    }
    // No key is given, so rows are tracked by position and may be recomposed by index when the
    // filter changes their count.
    items(rows) { MidpointLine(it, withAspects) }
}

@Composable
private fun MidpointLine(row: MidpointRow, withAspects: Boolean) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets the pair name take the remaining width and wrap, which keeps the
            // zodiac text on the right edge.
            Text(
                "${row.first.name} / ${row.second.name}",
                color = JohannesPalette.ink,
                fontWeight = FontWeight.SemiBold,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
            Text(
                row.zodiac,
                color = JohannesPalette.ink,
                fontFamily = FontFamily.Monospace,
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
        if (withAspects) {
            // Aspects are joined with three spaces, each as glyph, symbol and orb to one decimal;
            // an orb of 2.34 shows as "2.3°", and the default locale may print a comma as the
            // decimal separator.
            Text(
                row.aspects.joinToString("   ") { a ->
                    // U+FE0E asks for the text (non-emoji) form of the glyph
                    "${BodyGlyphs.glyph(a.point.id, a.point.name)}\uFE0E ${symbol(a.type)} ${"%.1f".format(a.orb)}°"
                },
                color = JohannesPalette.blue,
                fontSize = 13.sp,
            )
        }
    }
    // The divider is emitted after the Column, so every row is followed by a faint gold line, the
    // last one included.
    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.3f))
}

/**
 * The five main aspects map to single letters; any other type falls back to the first two letters
 * of its title in lower case, so a title "Abc" gives "ab".
 */
private fun symbol(type: AspectType): String = when (type) {
    AspectType.CONJUNCTION -> "k"
    AspectType.OPPOSITION -> "o"
    AspectType.TRINE -> "t"
    AspectType.SQUARE -> "q"
    AspectType.SEXTILE -> "x"
    else -> type.title.take(2).lowercase()
}
