/*
 * Shows a form for finding the moments when the angle between a transiting body and either a
 * second transiting body or a fixed natal point reaches a value the user enters, and lists those
 * moments. All inputs live in saveable Compose state as raw text or ids. The search button starts
 * a coroutine that receives the State holders themselves, rather than their current values,
 * together with the result, error and busy states. Each result row is built by EventLine, which
 * turns the event's Julian day plus the chart's hour offset into a local date and minute, and
 * prints both bodies' coordinates.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.engine.PredictionBody
import cz.gartevik.johannes.engine.PredictionEvent
import cz.gartevik.johannes.engine.SwissEph
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Predikce: hledá okamžiky, kdy úhel mezi dvěma prvky (dvěma tranzitujícími,
 * nebo tranzitujícím a radixovým) dosáhne zadané hodnoty
 * (0° konjunkce, 180° opozice …).
 */
@Composable
fun PredictionScreen(radix: RadixChart, onClose: () -> Unit) {
    val context = LocalContext.current
    // The scope belongs to this composition, so a search launched from the button is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // 1. prvek je vždy tranzitující, druhá strana je tranzitující,
    // nebo radixový prvek.
    val body1IdState = rememberSaveable { mutableStateOf(1) }
    // Each input keeps both its MutableState and a delegated var. The var is read and written by
    // the UI below, and the State object is what gets handed to loadPredictionEvents.
    var body1Id by body1IdState
    val body2IdState = rememberSaveable { mutableStateOf(0) }
    var body2Id by body2IdState
    val secondNatalState = rememberSaveable { mutableStateOf(false) }
    var secondNatal by secondNatalState
    val natalIndexState = rememberSaveable { mutableStateOf(0) }
    var natalIndex by natalIndexState

    val angleTextState = rememberSaveable { mutableStateOf("0") }
    var angleText by angleTextState

    // Textové stavy; čísla se z nich čtou až po stisku „Hledat okamžiky“.
    val dateRangeState = rememberSaveable(stateSaver = DateRangeInput.saver) {
        // Both date ends default to 1 January, one and two years after the radix year. For
        // example, a chart for 1980 starts with the range 1.1.1981 to 1.1.1982.
        mutableStateOf(DateRangeInput("1.1.${radix.request.year + 1}", "0",
            "1.1.${radix.request.year + 2}", "0"))
    }
    var dateRange by dateRangeState
    val periodicState = rememberSaveable { mutableStateOf(false) }
    var periodic by periodicState
    val periodDaysState = rememberSaveable { mutableStateOf("365.25") }
    var periodDays by periodDaysState
    val periodWindowState = rememberSaveable { mutableStateOf("10") }
    var periodWindow by periodWindowState

    val useLengthOptimState = rememberSaveable { mutableStateOf(false) }
    var useLengthOptim by useLengthOptimState
    val planet1DegState = rememberSaveable { mutableStateOf("0") }
    var planet1Deg by planet1DegState
    val planet1WindowState = rememberSaveable { mutableStateOf("10") }
    var planet1Window by planet1WindowState
    // Results, error and the busy flag use plain remember, not rememberSaveable. They survive
    // recomposition but are dropped when the activity is recreated, while the inputs above are
    // restored.
    val resultsState = remember { mutableStateOf<List<PredictionEvent>?>(null) }
    var results by resultsState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val searchingState = remember { mutableStateOf(false) }
    var searching by searchingState

    // Radixové prvky: planety s id 0..9, Ascendent a Med.c.
    val natal = remember(radix) {
        // natalIndex indexes this list: the points with id 0..9 in radix order, followed by
        // Ascendant and then Med.c. With all ten points present, Ascendant is at index 10 and
        // Med.c. at 11. The list is rebuilt only when radix changes.
        val classic = radix.points
            .filter { it.id in 0..9 }
            .map { PredictionBody.natal(it.name, it.longitude) }
        classic + listOf(PredictionBody.natal("Ascendent", radix.ascendant),
                PredictionBody.natal("Med.c.", radix.mediumCoeli))
    }

    // The offset is in hours and is used only for displaying times.
    val offset = radix.request.utcOffsetHours
    Scaffold(
        topBar = { JohannesTopBar("Predikce", onClose) },
        containerColor = JohannesPalette.paper,
    ) { inner ->
        PinchTextScaleArea(Modifier.fillMaxSize().padding(inner)) {

        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Text(
                    "Predikční okamžiky",
                    fontFamily = FontFamily.Serif,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = JohannesPalette.ink,
                )
            }

            // --- 1. tranzitující prvek --------------------------------
            item {
                // Changing a body clears results. The result header labels are taken from the
                // current selection when rows are drawn, so stale rows would otherwise be labelled
                // with the new pair.
                BodyPicker("1. tranzitující prvek", selected = body1Id) { body1Id = it; results = null }
            }
            // --- druhá strana: tranzitující, nebo radixový prvek ------
            item {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    FilterChip(
                        selected = !secondNatal,
                        onClick = { secondNatal = false; results = null },
                        label = { Text("tranzitující prvek", fontSize = 12.sp) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = JohannesPalette.gold,
                            selectedLabelColor = JohannesPalette.blue,
                        ),
                    )
                    FilterChip(
                        selected = secondNatal,
                        onClick = { secondNatal = true; results = null },
                        label = { Text("radixový prvek", fontSize = 12.sp) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = JohannesPalette.gold,
                            selectedLabelColor = JohannesPalette.blue,
                        ),
                    )
                }
            }
            // Only one second-side picker is shown, but body2Id and natalIndex are both kept.
            // Switching between the chips restores the earlier choice on each side.
            if (!secondNatal) {
                    item {
                        BodyPicker("2. tranzitující prvek (Jarní bod = vstup do 0° Berana)",
                            selected = body2Id) { body2Id = it; results = null }
                    }
            } else {
                item {
                    Column {
                        Text("Radixový prvek — pevná natální délka, úhel od " +
                                "tranzitující k radixové planetě",
                            color = JohannesPalette.blue, fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold)
                        NatalPicker(natal, natalIndex) { natalIndex = it; results = null }
                    }
                }
            }

            // Unlike the body pickers, editing the angle, dates or the optional limits below
            // leaves any shown results in place until the next search.
            item { Field(angleText, { angleText = it }, "Úhel mezi nimi [°] " +
                    "(0 konjunkce, 180 opozice …)",
                KeyboardType.Decimal) }

            item { DateRangeCard(dateRange) { dateRange = it } }

            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = periodic, onCheckedChange = { periodic = it })
                    Text("Optimalizace na periodický interval — jen okolo " +
                            "výročí radixu", fontSize = 13.sp)
                }
            }
            // The period fields appear only while the checkbox is ticked. Their text stays saved
            // when hidden, so re-ticking shows the earlier values.
            if (periodic) {
                item { Field(periodDays, { periodDays = it },
                    "Periodicita intervalu [dny] (365,25 = rok)",
                    KeyboardType.Decimal) }
                item { Field(periodWindow, { periodWindow = it },
                    "Délka intervalu [dny] (šířka okna kolem výročí)",
                    KeyboardType.Decimal) }
            }

            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = useLengthOptim, onCheckedChange = { useLengthOptim = it })
                    Text("Optimalizace na délku 1. planety — jen poblíž " +
                            "zadané délky", fontSize = 13.sp)
                }
            }
            if (useLengthOptim) {
                item { Field(planet1Deg, { planet1Deg = it },
                    "Délka 1. plan. od 0° Berana [°]", KeyboardType.Decimal) }
                item { Field(planet1Window, { planet1Window = it },
                    "Orbis délky 1. planety [°]", KeyboardType.Decimal) }
            }

            // The error is set to null when a search starts. While it is non-null, it shows as a
            // bold line just above the search button.
            error?.let {
                item { Text(it, color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold) }
            }

            item {
                Button(
                    onClick = {
                        error = null
                        searching = true
                        scope.launch {
                            // The button is disabled while searching is true. Because of that, a
                            // second tap cannot launch an overlapping search before the flag is
                            // cleared.
                            loadPredictionEvents(radix, context, natal, angleTextState, dateRangeState,
                                periodicState, periodDaysState, periodWindowState, useLengthOptimState,
                                planet1DegState, planet1WindowState, body1IdState, secondNatalState,
                                natalIndexState, body2IdState, resultsState, errorState, searchingState)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !searching,
                ) {
                    if (searching) {
                        CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp, color = Color.White)
                    } else {
                        Text("Hledat okamžiky")
                    }
                }
            }

            // Nothing is listed until a search has produced a list. An empty list still shows the
            // header with a count of 0.
            results?.let { list ->
                item {
                    // formatUtcOffset(offset) labels the time zone. It is the same offset that
                    // EventLine adds to each event, so the header matches the printed times.
                    Text("${list.size} okamžiků · čas UTC${formatUtcOffset(offset)} · " +
                            "L délka, šíř., dekl. obou prvků",
                        color = JohannesPalette.muted, fontSize = 12.sp)
                    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.4f))
                }
                items(list) { ev ->
                    val firstLabel = PredictionBody.ALL.first { it.id == body1Id }.name
                    // With a natal second side, the label comes from the natal list by position.
                    // Otherwise it comes from PredictionBody.ALL by id, the same way as the first
                    // label.
                    val secondLabel = if (secondNatal) natal[natalIndex].name
                        else PredictionBody.ALL.first { it.id == body2Id }.name
                    EventLine(ev, offset, firstLabel, secondLabel)
                }
            }
        }
        }
    }
}

@Composable
@OptIn(ExperimentalLayoutApi::class)
private fun BodyPicker(
    label: String,
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    // A chip is drawn for every entry of PredictionBody.ALL and marked selected when its id equals
    // selected. FlowRow wraps the chips onto further lines when they do not fit the width.
    Column {
        Text(label, color = JohannesPalette.blue, fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold)
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            PredictionBody.ALL.forEach { body ->
                Chip(body, selected == body.id, { onSelect(body.id) })
            }
        }
    }
}

/** Výběr radixového prvku; [selected] je pořadí v seznamu [natal]. */
@Composable
@OptIn(ExperimentalLayoutApi::class)
private fun NatalPicker(
    natal: List<PredictionBody>,
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Selection here is by list position, not by id. The displayed name drops a leading "rad.
        // ", and names without it are shown unchanged.
        natal.forEachIndexed { i, body ->
            FilterChip(
                selected = selected == i,
                onClick = { onSelect(i) },
                label = { Text(body.name.removePrefix("rad. "), fontSize = 12.sp) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = JohannesPalette.gold,
                    selectedLabelColor = JohannesPalette.blue,
                ),
            )
        }
    }
}

@Composable
private fun Chip(
    body: PredictionBody,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // This is the same gold-and-blue FilterChip styling used for the side switch and the natal
    // picker, driven only by the selected flag.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(body.name, fontSize = 12.sp) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = JohannesPalette.gold,
            selectedLabelColor = JohannesPalette.blue,
        ),
    )
}

/** Jeden řádek výsledku včetně souřadnic obou prvků (L, šíř., dekl.). */
@Composable
internal fun EventLine(event: PredictionEvent, offset: Double,
        firstLabel: String, secondLabel: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // Julian days count in whole days, so the hour offset is divided by 24 before it is added.
        // For example, an offset of 2.0 h adds 0.0833 day, and a jdUt ending in .5 (UT midnight)
        // comes out as 02:00 local time.
        // The moment is rounded to whole minutes before revjul, so 23:59:45 gives the next day
        // 00:00.
        val d = SwissEph.revjul(Math.round((offset / 24.0 + event.jdUt) * 1440.0) / 1440.0)
        // d[3] is the hour of day as a fraction. Rounding to whole minutes means 13.5 h becomes
        // 810 min, printed as 13:30.
        val minute = Math.round(d[3] * 60.0).toInt()
        // revjul returns year, month, day and fractional hour in d[0]..d[3], printed here as day,
        // month, year. Locale.ROOT keeps ASCII digits whatever the device locale. The % 24 keeps
        // the hour within 0..23 even if the hour fraction rounds up to 1440 minutes.
        Text(String.format(
            Locale.ROOT, "%2d. %2d. %4d  %02d:%02d", d[2].toInt(), d[1].toInt(),
            d[0].toInt(), minute / 60 % 24, minute % 60), color = JohannesPalette.ink,
            fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace)
        // The labels and zodiac text are joined into the format string itself. Only the latitude
        // and declination go through %6.2f, so, for example, -1.234 prints as " -1.23", and the
        // columns line up in the monospace font.
        Text(
            String.format(Locale.ROOT,
                "$firstLabel ${JohannesFormat.zodiac(event.firstLongitude)}  " +
                        "šíř. %6.2f  dekl. %6.2f",
                event.firstLatitude, event.firstDeclination),
            color = JohannesPalette.ink, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace)
        Text(
            String.format(Locale.ROOT,
                "$secondLabel ${JohannesFormat.zodiac(event.secondLongitude)}  " +
                        "šíř. %6.2f  dekl. %6.2f",
                event.secondLatitude, event.secondDeclination),
            color = JohannesPalette.ink, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace)
    }
    // The divider sits outside the Column, so it follows each event's padded block rather than
    // being part of it.
    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.3f))
}

@Composable
private fun Field(
    value: String, onChange: (String) -> Unit, label: String,
    type: KeyboardType = KeyboardType.Text,
) {
    // The keyboard type only selects the on-screen keyboard and does not filter what is typed.
    // Every field therefore holds free text until it is read after the search button is pressed.
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(),
        label = { Text(label) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type))
}
