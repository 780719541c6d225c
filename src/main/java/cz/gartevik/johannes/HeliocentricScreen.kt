/*
 * Adds the heliocentric section to a lazy list as three items: a header, one card with a row for
 * each point in chart.heliocentric, and a footnote explaining the frame and units. Each row shows
 * a symbol beside the body name and a monospace line of longitude, latitude and distance. The two
 * header lines at the top of the card must stay aligned by hand with those value lines. Mono draws
 * every aligned line in the card.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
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

import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.wheel.BodyGlyphs
import cz.gartevik.johannes.engine.SwissEph

import java.util.Locale

/**
 * Heliocentrické souřadnice planet — ekliptikální délka, šířka a vzdálenost (AU).
 *
 * Těleso s id 14 (Země) se zobrazuje symbolem ⊕.
 */
internal fun LazyListScope.heliocentricItems(chart: RadixChart) {
    item { SectionHeader("Heliocentrická data") }

    // The whole table is one item, so the list composes all rows together rather than lazily per
    // body.
    item {
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
            color = JohannesPalette.card, tonalElevation = 1.dp) {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
                // Spacing in these two header lines is matched by hand to the value lines below;
                // changing any value format shifts the columns.
                Mono("     délka       šířka    průvodič", muted = true)
                Mono("  [st  m  s]  [st  m  s]      [AU]", muted = true)
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = JohannesPalette.gold.copy(alpha = 0.4f),
                )
                // Rows follow the order of chart.heliocentric; an empty list leaves only the
                // header lines and divider.
                for (point in chart.heliocentric) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Earth gets a fixed symbol here, and every other id goes through
                        // BodyGlyphs, which also receives the name.
                        val sym = if (point.id == SwissEph.EARTH) "⊕" else {
                            BodyGlyphs.glyph(point.id, point.name)
                        }
                        // U+FE0E requests text rather than emoji presentation of the symbol, and
                        // the fixed 28 dp width keeps the names in one column.
                        Text(
                            "$sym\uFE0E",
                            modifier = Modifier.width(28.dp),
                            fontSize = 16.sp,
                            color = JohannesPalette.ink,
                        )
                        Column {
                            Text(
                                point.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                                color = JohannesPalette.ink,
                            )
                            Mono(
                                buildString {
                                    append(JohannesFormat.dms(point.longitude))
                                    append("  ")
                                    append(JohannesFormat.dms(point.latitude))
                                    append("  ")
                                    // Locale.ROOT keeps a dot as the decimal separator under a
                                    // Czech default locale, and a missing distance prints as
                                    // 0.000; for example 1.0167 becomes three spaces then 1.017.
                                    append(String.format(
                                        Locale.ROOT, "%8.3f", point.distanceAu ?: 0.0
                                    ))
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    item {
        Text(
            "Úhly jsou v ekliptikální soustavě s počátkem ve středu Slunce (heliocentrické). " +
                "AU = astronomické jednotky (průměrná vzdálenost Země od Slunce).",
            color = JohannesPalette.muted, fontSize = 11.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/**
 * A monospace font is what makes the header and value lines line up column by column; muted
 * switches to the secondary colour.
 */
@Composable
private fun Mono(text: String, muted: Boolean = false) {
    Text(
        text, fontSize = 12.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp,
        color = if (muted) JohannesPalette.muted else JohannesPalette.ink,
    )
}
