/*
 * Builds the houses section of a lazy list from a RadixChart. houseItems turns the chart into rows
 * through HouseTable.rows, then emits one header item followed by one HouseCard per row. Each card
 * shows its house number, sign and contents on the top line, then two monospace coordinate lines,
 * then one line per ruler. Mono is the shared style for these preformatted strings.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.output.HouseRow
import cz.gartevik.johannes.domain.output.HouseTable
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.wheel.BodyGlyphs

// Položky seznamu domů: záhlaví s použitým systémem domů, pak karta pro každý
// dům (znamení, RA/Dec, azimut, zenitová vzdálenost, obsah domu) a pod ní
// každý vládce na vlastním řádku (planeta, její znamení, její dům).
fun LazyListScope.houseItems(chart: RadixChart) {
    // The rows are rebuilt each time the list content is composed, since nothing here remembers
    // them.
    val rows = HouseTable.rows(chart)
    item {
        Text(
            text = "Souřadnice domů a jejich vládců, " + HouseSystems.title(chart.houseSystemUsed) +
                ", tropický zodiak",
            color = JohannesPalette.blueLight,
            fontSize = 13.sp,
        )
        Text(
            text = "dům ve znamení má vládce ve znamení a domu · α δ rektascenze a deklinace hrotu · " +
                "Az Zen azimut a zenitová vzdálenost hrotu · obsah domu",
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            lineHeight = 14.sp,
        )
    }
    // Each key must be unique within the whole lazy list, because Compose rejects duplicate keys.
    // The "house-" prefix keeps these keys apart from other sections, and the keys assume each row
    // has a distinct house number.
    items(rows, key = { "house-" + it.house }) { row -> HouseCard(row) }
}

@Composable
private fun HouseCard(row: HouseRow) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = JohannesPalette.card,
        tonalElevation = 1.dp,
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // The fixed 72 dp width lines up the sign column across cards, whatever width the
                // house number label takes.
                Text(
                    text = "${row.house}. dům",
                    modifier = Modifier.width(72.dp),
                    color = JohannesPalette.ink,
                    fontWeight = FontWeight.SemiBold,
                )
                Mono(row.zodiac)
                Spacer(Modifier.width(14.dp))
                Text(
                    text = row.contents.joinToString(" ") { BodyGlyphs.glyph(it.id, it.name) + "︎" },
                    color = JohannesPalette.ink,
                    fontSize = 15.sp,
                )
            }
            // HouseRow supplies the values already formatted, and two spaces separate the pairs.
            Mono("α " + row.rightAscension + "  δ " + row.declination)
            Mono("Az " + row.azimuth + "  Zen " + row.zenithDistance)
            // Každý vládce na vlastním řádku: planeta → její znamení → její dům.
            for (ruler in row.rulers) {
                Row(modifier = Modifier.padding(top = 2.dp), verticalAlignment = Alignment.Top) {
                    Text(text = "vládce ", color = JohannesPalette.muted, fontSize = 12.sp)
                    Text(
                        text = ruler.point.name,
                        color = JohannesPalette.blue,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.width(8.dp))
                    Mono(ruler.zodiac + "   " + ruler.house + ". dům")
                }
            }
        }
    }
}

@Composable
private fun Mono(text: String) {
    // The monospace font keeps the digits of different cards in matching columns.
    Text(text = text, color = JohannesPalette.ink, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp)
}
