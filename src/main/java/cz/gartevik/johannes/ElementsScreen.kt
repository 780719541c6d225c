/*
 * Builds the Živly tab of a radix chart as lazy-list items: an input-data card, two grids that
 * sort chart points by element and quality and by house triplicity and cross, then one card per
 * zodiac row. The tables and rows are computed once when elementItems runs and are captured by the
 * item lambdas. Grid turns each nested map into labeled rows of GlyphCell boxes. All cards share
 * the same Surface styling, and Mono draws monospaced detail lines so that the padded format
 * strings line up.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.output.Element
import cz.gartevik.johannes.domain.output.ElementTables
import cz.gartevik.johannes.domain.output.HouseCross
import cz.gartevik.johannes.domain.output.HouseTriplicity
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.output.Quality
import cz.gartevik.johannes.domain.output.ZodiacRow
import cz.gartevik.johannes.domain.output.ZodiacTable
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import cz.gartevik.johannes.domain.wheel.BodyGlyphs
import cz.gartevik.johannes.domain.wheel.JohannesWheel
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

/** Obsah záložky Živly: vstupní data, tabulka živlů a kvalit, mřížka trigonů a křížů
 *  a karty znamení. */
fun LazyListScope.elementItems(chart: RadixChart) {
    // Built once per call rather than inside each item. getValue throws if a key is absent, so
    // both tables must hold every enum pair the grids ask for.
    val tables = ElementTables.build(chart)
    val zodiac = ZodiacTable.rows(chart)

    item { InputData(chart) }

    item { SectionHeader("Živly & kvality") }

    item {
        // Rows follow Element.entries, and each row's cells follow Quality.entries, so every row
        // has as many cells as there are header columns.
        Grid(
            columns = Quality.entries.map { it.title },
            rows = Element.entries.map { e ->
                e.title to Quality.entries.map { q -> tables.elements.getValue(e).getValue(q) }
            },
        )
    }

    item { SectionHeader("Trigony a kříže") }

    item {
        Grid(
            columns = HouseCross.entries.map { it.title },
            rows = HouseTriplicity.entries.map { t ->
                t.title to HouseCross.entries.map { c -> tables.houses.getValue(t).getValue(c) }
            },
        )
    }

    item { SectionHeader("Znamení") }
    // Lazy-list keys must be unique, so each sign may appear in only one row.
    items(zodiac, key = { "zodiac-${it.sign}" }) { row ->
        ZodiacCard(row)
    }
}

@Composable
private fun ZodiacCard(row: ZodiacRow) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = JohannesPalette.card,
        tonalElevation = 1.dp,
    ) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Row(Modifier.fillMaxWidth()) {
                Text(
                    "${JohannesWheel.SIGN_GLYPHS[row.sign]}\uFE0E ${JohannesFormat.SIGNS[row.sign]}",
                    color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.width(96.dp),
                )
                Mono("dům ${row.positionInHouse}")
                Spacer(Modifier.width(14.dp))
                Text(
                    row.contents.joinToString(" ") {
                        "${BodyGlyphs.glyph(it.id, it.name)}\uFE0E"
                    },
                    color = JohannesPalette.ink, fontSize = 15.sp,
                )
            }
            Mono("α ${row.rightAscension}  δ ${row.declination}")
            Mono("Az ${row.azimuth}  Zen ${row.zenithDistance}")
        }
    }
}

/** Vstupní data radixu (datum, čas, kalendář, místo, hvězdný čas, domy). */
@Composable
private fun InputData(chart: RadixChart) {
    val r = chart.request
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = JohannesPalette.card,
        tonalElevation = 1.dp,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(r.name.ifBlank { "Radix" }, color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold)
            // The weekday is taken from the local date: the offset in hours becomes days, so UTC+2
            // adds 2/24 ≈ 0.083 to the UT Julian day.
            Mono("Datum      %2d.%2d.%5d  %s".format(r.day, r.month, r.year, weekday(chart.julianDayUt + r.utcOffsetHours / 24.0)))
            Mono("Čas        %02d:%02d:%02d  UTC%s".format(r.localHour, r.localMinute, r.localSecond, formatUtcOffset(r.utcOffsetHours)))
            Mono("Kalendář   ${r.calendarSystem.title}")
            // dmsCoordinate drops the sign, so the hemisphere is shown by the suffix instead: s/j
            // for latitude and v/z for longitude.
            Mono(
                "Šířka     ${dmsCoordinate(r.latitude)}${if (r.latitude >= 0) " s" else " j"}   " +
                    "Délka ${dmsCoordinate(r.longitude)}${if (r.longitude >= 0) " v" else " z"}",
            )
            // Dividing by 15 turns ARMC degrees into sidereal hours at 15° per hour, so 180° gives
            // 12h.
            Mono("Hvězd. čas ${JohannesFormat.dms(chart.armc / 15.0, true)}    (RAMC${JohannesFormat.dms(chart.armc)}°)")
            // Locale.ROOT keeps a dot as the decimal separator on any device locale.
            Mono("JD UT      ${"%.5f".format(Locale.ROOT, chart.julianDayUt)}")
            Mono("Domy       ${HouseSystems.title(chart.houseSystemUsed)} · zodiak tropický")
        }
    }
}

/** Zeměpis jako stupně° minuty' sekundy". */
private fun dmsCoordinate(degrees: Double): String {
    // This relies on dms output splitting into at least three whitespace-separated fields. trim
    // stops leading padding from giving an empty first field.
    val parts = JohannesFormat.dms(abs(degrees)).trim().split(Regex("\\s+"))
    return "${parts[0]}°${parts[1]}'${parts[2]}\""
}

private fun weekday(jdUt: Double): String {
    val names = listOf("neděle", "pondělí", "úterý", "středa", "čtvrtek", "pátek", "sobota")
    // The Julian day starts at noon, so floor(JD + 1.5) mod 7 gives 0 for Sunday. For example, JD
    // 2451544.5 gives 2451546, and 2451546 mod 7 = 6, which is sobota. Adding 7 and taking mod
    // again keeps the index non-negative for negative days.
    val dayIndex = ((floor(jdUt + 1.5).toLong() % 7L + 7L) % 7L).toInt()
    return names[dayIndex]
}

/** Tabulka v kartě: záhlaví sloupců, řádky s modrým popiskem a buňkami s ikonami bodů. */
@Composable
private fun Grid(columns: List<String>, rows: List<Pair<String, List<List<RadixPoint>>>>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = JohannesPalette.card,
        tonalElevation = 1.dp,
    ) {
        Column(Modifier.padding(10.dp)) {
            Row(Modifier.fillMaxWidth()) {
                // This empty box has the same 64dp width as the row labels, so the headers sit
                // above their cells.
                Box(Modifier.width(64.dp))
                columns.forEach { HeaderCell(it, Modifier.weight(1f)) }
            }
            rows.forEach { (label, cells) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        label, color = JohannesPalette.blueLight, fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold, modifier = Modifier.width(64.dp),
                    )
                    // Cells get the same weight as the header cells, so the columns line up only
                    // while the cell and column counts match.
                    cells.forEach { GlyphCell(it, Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
private fun HeaderCell(text: String, modifier: Modifier) {
    Text(
        text,
        modifier = modifier.padding(vertical = 4.dp),
        color = JohannesPalette.blueLight,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/** Buňka z výčtu objektů modrým podkladem, body vykreslené jako samotné ikony. */
@Composable
private fun GlyphCell(points: List<RadixPoint>, modifier: Modifier) {
    Box(
        modifier
            .padding(2.dp)
            .background(
                JohannesPalette.blue.copy(alpha = if (points.isEmpty()) 0.05f else 0.12f),
                RoundedCornerShape(8.dp),
            )
            .height(38.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            points.joinToString(" ") { "${BodyGlyphs.glyph(it.id, it.name)}\uFE0E" },
            color = JohannesPalette.ink,
            fontSize = 17.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun Mono(text: String) {
    // A monospaced font keeps the fixed-width padding in the InputData lines aligned.
    Text(
        text,
        color = JohannesPalette.ink,
        fontSize = 11.5.sp,
        fontFamily = FontFamily.Monospace,
        lineHeight = 16.sp,
    )
}
