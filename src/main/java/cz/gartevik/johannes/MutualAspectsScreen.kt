/*
 * Adds a mutual-aspects section to a lazy list for a derived chart and a base radix chart. Aspects
 * are computed once from both charts with the given orb tables, then emitted as a header item, an
 * empty-state item when nothing qualifies, and one row per aspect. The header uses chartLabel for
 * each chart and describes the mutual orb set.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.aspects.JohannesOrbs
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Mutual aspects between two charts as a LazyColumn section.
 */
fun LazyListScope.mutualAspectItems(
    derived: RadixChart,
    radix: RadixChart,
    orbs: OrbTables = JohannesOrbs.DEFAULTS,
) {
    val aspects = AspectCalculator.mutual(derived, radix, orbs = orbs)

    item {
        Text(
            text = "${chartLabel(derived)} × ${chartLabel(radix)}",
            color = JohannesPalette.blueLight,
            fontSize = 13.sp,
        )
        // The orb mode shown, and the mode passed to orbSummary, both come from the radix chart's
        // request, never from the derived chart.
        Text(
            text = "Orbisy vzájemné ${radix.request.orbMode.title} (F4) · " +
                "${orbSummary(orbs.get(OrbSet.MUTUAL), radix.request.orbMode)} · prvek odvozeného – prvek základního",
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            lineHeight = 14.sp,
        )
    }

    // The header item is still emitted when the list is empty, and the items call below then adds
    // no rows.
    if (aspects.isEmpty()) {
        item { Text("Žádné mutuální aspekty v nastavených orbech.", color = JohannesPalette.greyLight) }
    }

    // Rows keep the order of the list returned by AspectCalculator.mutual, indexed by position.
    items(aspects.size) { i ->
        val a = aspects[i]
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("${a.first.name} – ${a.second.name}", color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold)
                Text(a.type.title, color = JohannesPalette.blue)
            }
            // The orb is rounded to one decimal with the default locale, so 2.345 can show as
            // "2,3°" where the locale uses a comma.
            Text(
                "${"%.1f".format(a.orb)}°",
                color = JohannesPalette.ink,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
        HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.4f))
    }
}

private fun chartLabel(chart: RadixChart): String {
    // A blank or whitespace-only name counts as absent, so the label is just the chart kind.
    val name = chart.request.name.takeIf { it.isNotBlank() }
    return if (name != null) "${chart.kind} $name" else chart.kind
}
