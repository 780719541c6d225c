/*
 * Builds lazy-list content for harmonic angles: the mode picks an orb set, which sets both the
 * settings shown in the legend and the rows. Rows come from Harmonics, either within one chart or
 * against `radix`. The statistics are computed from those same rows with those settings. The list
 * then shows a header item, a statistics card item and one HarmonicLine per row.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.output.HarmonicRow
import cz.gartevik.johannes.domain.output.Harmonics
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Harmonické úhly: mezi prvky jedné mapy (RADIX, DERIVED) nebo mezi prvky dvou map
 * (BETWEEN, MATCHING, vyžaduje `radix`). Nad řádky je legenda a statistické shrnutí.
 */
fun LazyListScope.harmonicItems(
    mode: HarmonicsMode,
    chart: RadixChart,
    radix: RadixChart?,
    harmonicSettings: Harmonics.HarmonicSettings,
) {
    val orbSet = when (mode) {
        HarmonicsMode.RADIX -> OrbSet.BASE
        HarmonicsMode.DERIVED -> OrbSet.DERIVED
        HarmonicsMode.BETWEEN, HarmonicsMode.MATCHING -> OrbSet.MUTUAL
    }
    // The settings are derived from the same orbSet as the rows, so the legend and the statistics
    // match the orbs the mode uses.
    val settings = Harmonics.settingsFor(orbSet, harmonicSettings)
    val rows = when (mode) {
        HarmonicsMode.RADIX, HarmonicsMode.DERIVED -> Harmonics.within(chart, orbSet, harmonicSettings)
        // BETWEEN and MATCHING require a non-null `radix`; `!!` throws a NullPointerException if
        // the caller passes null.
        HarmonicsMode.BETWEEN -> Harmonics.between(chart, radix!!, harmonicSettings)
        // `matching` yields pairs, and only the first element of each pair is displayed and
        // counted.
        HarmonicsMode.MATCHING ->
            Harmonics.matching(chart, radix!!, harmonicSettings).map { it.first }
    }
    // Harmonics with a zero count are dropped, so when nothing matches, the card shows the
    // placeholder text instead of an empty line.
    val counts = Harmonics.statistics(rows, settings).filter { it.count > 0 }

    // Legenda-nadpis
    item {
        Text(
            when (mode) {
                HarmonicsMode.BETWEEN -> "Harmonické úhly mezi ${chart.kind} a Radix"
                HarmonicsMode.MATCHING ->
                    "Shodné harmonické úhly ${chart.kind} a Radix — násobky odvoz\\zákl"
                else -> "Harmonické úhly mezi prvky"
            },
            color = JohannesPalette.blueLight,
            fontSize = 13.sp,
        )
        // Explains the columns that HarmonicLine prints and that harmonic 0 marks a pair outside
        // the counted harmonics.
        Text(
            "počet harmonických = ${settings.count} · orbis. harm. = ${settings.orbHarmonic}" +
                " · harmonická / násobek / odchylka v % dílu · 0 = mimo počet",
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            lineHeight = 14.sp,
        )
    }

    // Statistický blok
    item {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = JohannesPalette.card,
            tonalElevation = 1.dp,
        ) {
            Column(Modifier.padding(12.dp)) {
                Text(
                    "Statistika harmonických úhlů mezi prvky",
                    color = JohannesPalette.ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // For example, counts for h3 = 2 and h5 = 1 give "h3: 2   h5: 1".
                val line = counts.joinToString("   ") { "h${it.harmonic}: ${it.count}" }
                Text(
                    if (line.isEmpty()) "žádná dvojice v počtu harmonických" else line,
                    color = JohannesPalette.ink,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.Monospace,
                    lineHeight = 17.sp,
                )
            }
        }
    }

    // Adds one lazy item per row, in the order Harmonics returned them.
    items(rows) { row ->
        HarmonicLine(row)
    }
}

@Composable
private fun HarmonicLine(row: HarmonicRow) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the pair names all the width left over, which keeps the numeric info
        // pinned to the right.
        Text(
            "${row.first.name} – ${row.second.name}",
            modifier = Modifier.weight(1f),
            color = JohannesPalette.ink,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Harmonic 0 means the angle matched none of the counted harmonics, so only the angle and
        // a dash are shown, in the muted colour.
        val info = if (row.match.harmonic == 0) {
            // Locale.ROOT keeps a dot as the decimal separator on any device locale, and the width
            // of 6 keeps the monospace column aligned.
            String.format(java.util.Locale.ROOT, "%6.1f°   —", row.angle)
        } else {
            // For example, angle 120.0, harmonic 3, multiple 1 and deviation -2.5 give "120.0°
            // h3·1 -2.5 %". Here %+ forces the sign and %% prints a literal percent.
            String.format(
                java.util.Locale.ROOT, "%6.1f°  h%d·%d %+.1f %%",
                row.angle, row.match.harmonic, row.match.multiple, row.match.deviationPercent,
            )
        }
        Text(
            info,
            modifier = Modifier.padding(start = 8.dp),
            color = if (row.match.harmonic == 0) JohannesPalette.muted else JohannesPalette.ink,
            fontSize = 12.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
    // A translucent gold divider follows every row, including the last.
    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.3f))
}
