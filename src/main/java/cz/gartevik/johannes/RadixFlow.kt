package cz.gartevik.johannes

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.database.City
import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.LunarMonth
import cz.gartevik.johannes.domain.derived.PrimaryDirections
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Klíče polí formuláře.
private const val DATE = "date"
private const val TIME = "time"
private const val ZONE = "zone"
private const val PLACE = "place"
private const val LATITUDE = "latitude"
private const val LONGITUDE = "longitude"

/** Stránka vstupu: formulář, nebo výběr z databáze měst či osob. */
private enum class FlowPage { FORM, CITIES, PERSONS }

/**
 * Vstupní formulář: osoba, místo, datum a čas. V roli RADIX spočítá základní horoskop z
 * [initial] (při úpravě předvyplněného), v roli DERIVED horoskop zvoleného druhu nad [radix].
 * Výsledek jde do [onConfirm], pak [onDone]; šipka zpět odejde beze změny.
 */
@Composable
fun RadixFlow(
    role: ChartRole,
    initial: RadixChart?,
    radix: RadixChart?,
    onConfirm: (RadixChart) -> Unit,
    onDone: () -> Unit,
    derivedType: DerivedChartType,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings = remember { AppSettings.load(context) }
    // A new derived chart starts from the radix's data.
    val source = (initial ?: radix.takeIf { role == ChartRole.DERIVED })?.request
    val name = remember { mutableStateOf(source?.name.orEmpty()) }
    val calendar = remember { mutableStateOf(source?.calendarSystem ?: settings.calendarSystem) }
    val fields = remember {
        mutableStateMapOf<String, String>().apply {
            if (source != null) fill(source) else put(ZONE, formatFormNumber(settings.defaultUtcOffsetHours))
        }
    }
    val type = remember { mutableStateOf(derivedType) }
    val lunarMonth = remember { mutableStateOf(LunarMonth.TROPICAL) }
    val harmonicCoefficient = remember { mutableStateOf("2") }
    val antisciaAxis = remember { mutableStateOf("0") }
    val primaryKey = remember { mutableStateOf(PrimaryDirections.Key.NAIBOD) }
    val primaryCustomKey = remember { mutableStateOf("1") }
    val primaryConverse = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    var page by remember { mutableStateOf(FlowPage.FORM) }

    BackHandler(enabled = page != FlowPage.FORM) { page = FlowPage.FORM }
    when (page) {
        FlowPage.CITIES -> CityDatabaseScreen(
            onClose = { page = FlowPage.FORM },
            onPick = { city ->
                fields[PLACE] = city.name
                fields[LATITUDE] = formatFormNumber(city.latitude)
                fields[LONGITUDE] = formatFormNumber(city.longitude)
                page = FlowPage.FORM
            },
        )
        FlowPage.PERSONS -> DatabaseScreen(
            onClose = { page = FlowPage.FORM },
            pickHint = "Klepnutím vyplníte údaje osoby do formuláře.",
            onPick = { person ->
                val request = person.toRadixRequest(settings.houseSystem, settings.orbMode)
                name.value = request.name
                calendar.value = request.calendarSystem
                fields.fill(request)
                page = FlowPage.FORM
            },
        )
        FlowPage.FORM -> Scaffold(
            topBar = { JohannesTopBar(role.formTitle, onDone) },
            containerColor = JohannesPalette.paper,
        ) { padding ->
            val chosen = type.value
            val derived = role == ChartRole.DERIVED
            LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (derived) item {
                    FormCard("Druh horoskopu") {
                        Choice(DerivedChartType.entries, chosen, { it.label }) { type.value = it }
                        Text(chosen.title, color = JohannesPalette.muted, fontSize = 12.sp)
                        when (chosen) {
                            DerivedChartType.TERTIARY ->
                                Choice(LunarMonth.entries, lunarMonth.value, { "${it.title} měsíc" }) { lunarMonth.value = it }
                            DerivedChartType.HARMONIC ->
                                TextField(harmonicCoefficient.value, { harmonicCoefficient.value = it }, "Násobek délek",
                                    Modifier.fillMaxWidth(), KeyboardType.Decimal)
                            DerivedChartType.ANTISCIA ->
                                TextField(antisciaAxis.value, { antisciaAxis.value = it }, "Osa zrcadlení [°]",
                                    Modifier.fillMaxWidth(), KeyboardType.Decimal)
                            DerivedChartType.PRIMARY -> {
                                Choice(PrimaryDirections.Key.entries, primaryKey.value, { it.title }) { primaryKey.value = it }
                                if (primaryKey.value == PrimaryDirections.Key.CUSTOM) {
                                    TextField(primaryCustomKey.value, { primaryCustomKey.value = it }, "Klíč [°/rok]",
                                        Modifier.fillMaxWidth(), KeyboardType.Decimal)
                                }
                                Row(
                                    Modifier.toggleable(primaryConverse.value) { primaryConverse.value = it },
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Checkbox(primaryConverse.value, null)
                                    Text("Konverzní direkce (zpět)")
                                }
                            }
                            else -> {}
                        }
                    }
                }
                // Hidden fields keep their values: extended types use no date, primary
                // directions only the radix's place.
                val dated = !(derived && chosen.isExtended)
                item {
                    FormCard("Osoba") {
                        TextField(name.value, { name.value = it }, "Jméno", Modifier.fillMaxWidth())
                        if (dated) {
                            OutlinedButton({ page = FlowPage.PERSONS }, Modifier.fillMaxWidth()) { Text("Z databáze osob") }
                        }
                    }
                }
                if (dated) item {
                    FormCard("Kdy") {
                        Choice(CalendarSystem.entries, calendar.value, { "${it.title} kalendář" }) { calendar.value = it }
                        FieldPair { m ->
                            TextField(fields[DATE].orEmpty(), LeftFieldSetter(fields, DATE), "Datum (den.měsíc.rok)", m)
                            TextField(fields[TIME].orEmpty(), RightFieldSetter(fields, TIME), "Čas (hod:min)", m)
                        }
                        TextField(fields[ZONE].orEmpty(), FullWidthFieldSetter(fields, ZONE), "Časové pásmo (hodiny od UTC)",
                            Modifier.fillMaxWidth(), KeyboardType.Decimal)
                    }
                }
                if (dated && !(derived && chosen.isRadixPlaceOnly)) item {
                    FormCard("Kde") {
                        TextField(fields[PLACE].orEmpty(), FullWidthFieldSetter(fields, PLACE), "Místo", Modifier.fillMaxWidth())
                        FieldPair { m ->
                            TextField(fields[LATITUDE].orEmpty(), LeftFieldSetter(fields, LATITUDE), "Šířka (+ sever)", m, KeyboardType.Decimal)
                            TextField(fields[LONGITUDE].orEmpty(), RightFieldSetter(fields, LONGITUDE), "Délka (+ východ)", m, KeyboardType.Decimal)
                        }
                        FieldPair { m ->
                            OutlinedButton({ page = FlowPage.CITIES }, m) { Text("Databáze měst") }
                            OutlinedButton(
                                onClick = {
                                    // F9: the place in the form goes into the default database.
                                    runCatching {
                                        val city = City(
                                            fields[PLACE].orEmpty().trim().ifEmpty { throw IllegalArgumentException("Zadejte název místa") },
                                            formNumber(fields[LATITUDE], "Zeměpisnou šířku zadejte jako číslo"),
                                            formNumber(fields[LONGITUDE], "Zeměpisnou délku zadejte jako číslo"),
                                        )
                                        CityDatabaseStore.add(CityDatabaseStore.default(context), city)
                                    }.onSuccess {
                                        error.value = ""
                                        val text = if (it != null) "Místo přidáno do ${CityDatabaseStore.DEFAULT_FILE}"
                                            else "Místo už v ${CityDatabaseStore.DEFAULT_FILE} je"
                                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                                    }.onFailure { error.value = it.message ?: "Místo se nepodařilo přidat" }
                                },
                                modifier = m,
                            ) { Text("Přidat místo") }
                        }
                    }
                }
                if (error.value.isNotEmpty()) item {
                    Text(error.value, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
                }
                item {
                    Button(
                        onClick = {
                            error.value = ""
                            runCatching { formRequest(name.value, fields, calendar.value, settings) }
                                .onSuccess { request ->
                                    loading.value = true
                                    // The result comes back on the main thread, where the form's
                                    // state is written.
                                    scope.launch(Dispatchers.Main) {
                                        runRadixCalculation(
                                            { chart -> onConfirm(chart); onDone() },
                                            role, radix, context, request,
                                            type, lunarMonth, harmonicCoefficient, antisciaAxis,
                                            primaryKey, primaryCustomKey, primaryConverse, name, error, loading,
                                        )
                                    }
                                }
                                .onFailure { error.value = it.message ?: "Údaje nejsou úplné" }
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = !loading.value,
                    ) {
                        if (loading.value) {
                            CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                        } else {
                            Text(role.calculateLabel)
                        }
                    }
                }
            }
        }
    }
}

/** Výběr jedné z hodnot jako řada čipů. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Choice(values: List<T>, selected: T, title: (T) -> String, onSelect: (T) -> Unit) {
    FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        values.forEach { value ->
            FilterChip(
                selected = value == selected,
                onClick = { onSelect(value) },
                label = { Text(title(value), fontSize = 12.sp) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = JohannesPalette.gold,
                    selectedLabelColor = JohannesPalette.blue,
                ),
            )
        }
    }
}

/** Vyplní pole formuláře údaji požadavku. */
private fun SnapshotStateMap<String, String>.fill(request: RadixRequest) {
    this[DATE] = "${request.day}.${request.month}.${request.year}"
    this[TIME] = "%d:%02d".format(Locale.ROOT, request.localHour, request.localMinute) +
        if (request.localSecond != 0) ":%02d".format(Locale.ROOT, request.localSecond) else ""
    this[ZONE] = formatFormNumber(request.utcOffsetHours)
    this[PLACE] = request.place
    this[LATITUDE] = formatFormNumber(request.latitude)
    this[LONGITUDE] = formatFormNumber(request.longitude)
}

/** Číslo pole formuláře: nejvýše čtyři desetinná místa s tečkou, bez koncových nul. */
internal fun formatFormNumber(value: Double): String =
    "%.4f".format(Locale.ROOT, value).trimEnd('0').trimEnd('.')

// A comma is accepted as decimal separator, as in the derived-chart numbers.
private fun formNumber(text: String?, message: String): Double =
    text.orEmpty().trim().replace(',', '.').toDoubleOrNull() ?: throw IllegalArgumentException(message)

/**
 * Požadavek z polí formuláře; nastavení dodají domovní systém a orbisy. Chybné pole vyhodí
 * IllegalArgumentException se zprávou pro uživatele.
 */
private fun formRequest(
    name: String,
    fields: Map<String, String>,
    calendar: CalendarSystem,
    settings: JohannesSettings,
): RadixRequest {
    val date = Regex("""\s*(\d{1,2})\.\s*(\d{1,2})\.\s*(-?\d{1,4})\s*""").matchEntire(fields[DATE].orEmpty())
        ?: throw IllegalArgumentException("Datum zadejte jako den.měsíc.rok")
    val (day, month, year) = date.groupValues.drop(1).map { it.toInt() }
    calendar.validateDate(year, month, day)
    // Minutes and seconds may be left out: "14" is 14:00:00.
    val time = Regex("""\s*(\d{1,2})(?:[:.](\d{1,2}))?(?:[:.](\d{1,2}))?\s*""").matchEntire(fields[TIME].orEmpty())
        ?: throw IllegalArgumentException("Čas zadejte jako hod:min")
    val (hour, minute, second) = time.groupValues.drop(1).map { it.ifEmpty { "0" }.toInt() }
    return RadixRequest(
        name = name.trim(),
        year = year,
        month = month,
        day = day,
        localHour = hour,
        localMinute = minute,
        utcOffsetHours = formNumber(fields[ZONE], "Časové pásmo zadejte jako číslo"),
        latitude = formNumber(fields[LATITUDE], "Zeměpisnou šířku zadejte jako číslo"),
        longitude = formNumber(fields[LONGITUDE], "Zeměpisnou délku zadejte jako číslo"),
        houseSystem = settings.houseSystem,
        calendarSystem = calendar,
        orbMode = settings.orbMode,
        localSecond = second,
        place = fields[PLACE].orEmpty().trim(),
    )
}
