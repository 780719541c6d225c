/*
 * Builds the entries of a scrolling coordinate table from a RadixChart: one header item with a
 * title and a symbol legend, then one card for each DataTable row. dataItems extends
 * LazyListScope, so it only runs inside a lazy list builder such as LazyColumn's content. DataCard
 * lays each row out as monospaced lines through Mono. Speed, relative speed and distance are
 * appended only when their nullable values are present.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartevik.johannes.domain.output.DataRow
import cz.gartevik.johannes.domain.output.DataTable
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Položky datové obrazovky: podle DataTable ekliptikální, rovníkové
 * i azimutální souřadnice každého řádku s vyznačením retrogradace.
 */
fun LazyListScope.dataItems(chart: RadixChart) {
    // Rows are computed once per call, and the same list feeds the keyed items below.
    val rows = DataTable.rows(chart)
    item {
        Text(
            "Ekliptikální, rovníkové a azimutální souřadnice, " +
                "${HouseSystems.title(chart.houseSystemUsed)}, tropický zodiak",
            color = JohannesPalette.blueLight, fontSize = 13.sp,
        )
        Spacer(Modifier.padding(2.dp))
        Legend()
    }
    // Keys come from the row name, so names must be unique within one table, because lazy lists
    // require distinct keys.
    items(rows, key = { "data-${it.name}" }) { row -> DataCard(row) }
}

@Composable
private fun Legend() {
    Text(
        text = "λ β ekliptikální délka a šířka · " +
            "α δ rektascenze [h m s] a deklinace · " +
            "Az od jihu k západu · " +
            "Zen zenitová vzdálenost · " +
            "r průvodič [AU] · " +
            "dům: poloha v domě přepočtená na 30° · " +
            "r retrográdní, s stacionární (pod 5 % průměrné rychlosti)",
        color = JohannesPalette.muted, fontSize = 11.sp, lineHeight = 14.sp,
    )
}

@Composable
private fun DataCard(row: DataRow) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        color = JohannesPalette.card, tonalElevation = 1.dp) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(row.name, fontWeight = FontWeight.SemiBold, color = JohannesPalette.ink,
                    modifier = Modifier.weight(1f))
                // A space means no badge. Any other flag except 'r' is shown as stationary.
                if (row.speedFlag != ' ') {
                    Text(
                        if (row.speedFlag == 'r') "retrográdní" else "stacionární",
                        color = JohannesPalette.retrograde, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Mono("${row.zodiac}    dům ${row.house}")
            // For speedPerDay = -0.1234 this appends "  v -0.1234°/d", where %+ forces the sign
            // and %% prints a literal percent. A null value drops its segment. String.format uses
            // the default locale, so the decimal separator may be a comma.
            Mono("λ ${row.longitude}  β ${row.latitude}" +
                (row.speedPerDay?.let { "  v %+.4f°/d".format(it) } ?: "") +
                (row.relativeSpeedPercent?.let { "  %.0f %%".format(it) } ?: ""))
            Mono("α ${row.rightAscension}  δ ${row.declination}" +
                (row.distanceAu?.let { "   r %.4f AU".format(it) } ?: ""))
            Mono("Az ${row.azimuth}  Zen ${row.zenithDistance}")
        }
    }
}

@Composable
private fun Mono(text: String) {
    // The explicit size and line height override the values from the bodySmall style, which still
    // supplies the rest.
    Text(text = text, color = JohannesPalette.ink, fontSize = 11.5.sp, lineHeight = 16.sp,
        fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
}
