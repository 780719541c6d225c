/*
 * Builds the lazy-list entries that show angles between chart elements. `angleItems` takes its
 * rows from `AngleTable`: `within` for a single chart, or `between` when a radix is given. It then
 * adds one header entry, followed by one `AngleLine` per row in the order `AngleTable` returns
 * them. Each `AngleLine` shows the element pair on the left and the formatted angle with its trend
 * mark on the right. It switches colour on `row.growing` and closes with a faint divider.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.output.AngleRow
import cz.gartevik.johannes.domain.output.AngleTable
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Úhly mezi prvky — řádek `prvek – prvek  úhel  směr`.
 * Zdrojová data: [cz.gartevik.johannes.domain.output.AngleTable].
 * [radix] == null → úhly uvnitř [chart]; jinak úhly prvků [chart] proti prvkům [radix].
 */
fun LazyListScope.angleItems(chart: RadixChart, radix: RadixChart?) {
    val rows = if (radix == null) AngleTable.within(chart) else AngleTable.between(chart, radix)
    // Both header texts sit in a single item, so title and legend scroll as one entry.
    item {
        Text(
            if (radix == null) "Úhly mezi prvky"
            else "${chart.kind} × Radix — prvek odvozeného proti prvku základního",
            color = JohannesPalette.blueLight, fontSize = 13.sp,
        )
        Text(
            "Úhel prvního prvku od druhého v −180…180° · ++ úhel roste, -- klesá" +
                " · Merkur–Pluto, Luna, Slunce, MC, AS, Černá Luna, střední uzel",
            color = JohannesPalette.muted, fontSize = 11.sp, lineHeight = 14.sp,
        )
    }
    // No key is given, so list entries are identified by position.
    items(rows) { row ->
        AngleLine(row)
    }
}

@Composable
private fun AngleLine(row: AngleRow) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            "${row.first.name} – ${row.second.name}",
            modifier = Modifier.weight(1f),
            color = JohannesPalette.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        )
        Text(
            "${JohannesFormat.dms(row.angle)}  ${row.trend}",
            modifier = Modifier.padding(start = 8.dp),
            color = if (row.growing) JohannesPalette.ink else JohannesPalette.retrograde,
            fontSize = 12.sp, fontFamily = FontFamily.Monospace,
        )
    }
    // Gold at 30% alpha gives a light separator under each row.
    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.3f))
}
