/*
 * Compose screens for managing imported DBO person databases and choosing one person from them.
 * DatabaseScreen reads the stored databases from PersonDatabaseStore. It imports files through the
 * system open-document picker, saves copies through the create-document picker and removes
 * databases after a confirmation dialog. Once a database is selected, it shows that database's
 * persons with a text filter, and tapping a person calls onPick. DatabasePickScreen wraps it,
 * turns the tapped person into a RadixChart off the main thread and feeds its own loading and
 * error state back into the screen.
 */
package cz.gartevik.johannes

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.database.DboPerson
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.engine.RadixCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The screen has two modes, chosen by the resolved selection: a list of databases when nothing is
 * selected, and the persons of one database otherwise. The caller owns loading and error; this
 * screen only shows them and disables person rows while loading is true.
 */
@Composable
fun DatabaseScreen(
    onClose: () -> Unit,
    pickHint: String,
    loading: Boolean = false,
    error: String? = null,
    onPick: (DboPerson) -> Unit,
) {
    val context = LocalContext.current
    // Held with plain remember, so it is read again from the store when the composable is
    // recreated; import and delete reassign it from the store instead of editing it in place.
    val databases = remember { mutableStateOf(PersonDatabaseStore.list(context)) }
    // Null means no explicit choice; the fallback in the selection below can still pick a
    // database.
    var selectedName by rememberSaveable { mutableStateOf<String?>(null) }

    // Opuštění detailu resetuje stav výběru i filtru.
    var query by rememberSaveable { mutableStateOf("") }
    // Import, export and other user-facing failure text, shown in the error colour; it is not
    // saveable, so it is lost on recreation.
    val message = remember { mutableStateOf<String?>(null) }
    // A non-null value keeps the delete confirmation dialog open for that database.
    val pendingDelete = remember { mutableStateOf<PersonDatabaseStore.Database?>(null) }
    // Jméno databáze, jejíž kopii uživatel právě ukládá; export se provede až
    // ve výsledku systémového dialogu. Jméno přežije i znovuvytvoření aktivity.
    var pendingExport by rememberSaveable { mutableStateOf<String?>(null) }

    // A matching name wins, otherwise the only database is chosen automatically: with one database
    // and no name, that database opens; with three and no name, or with zero, the result is null
    // and the list is shown. A name of a removed database falls back the same way.
    val selected = databases.value.firstOrNull { it.name == selectedName }
        ?: databases.value.singleOrNull()

    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        message.value = null
        runCatching { PersonDatabaseStore.import(context, uri) }
            .onSuccess { database ->
                databases.value = PersonDatabaseStore.list(context)
                // Opens the new database's persons straight away instead of returning to the list.
                selectedName = database.name
            }
            .onFailure {
                message.value = it.message ?: "Import se nepodařil."
            }
    }
    // The launch input is only the suggested file name and the callback only receives a uri, so
    // the database to write is looked up again from the name saved in pendingExport.
    val exporter = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream"),
    ) { uri ->
        val database = databases.value.firstOrNull { it.name == pendingExport }
        // Cleared before the checks so a cancelled dialog leaves no stale name behind.
        pendingExport = null
        // Nothing is written if the user cancelled or the database was removed while the dialog
        // was open.
        if (uri == null || database == null) return@rememberLauncherForActivityResult
        message.value = null
        runCatching { PersonDatabaseStore.export(context, uri, database) }
            .onSuccess {
                // Success is a transient toast, while failures stay on screen through message.
                Toast.makeText(
                    context,
                    "Kopie ${database.name} uložena.",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            .onFailure {
                message.value = it.message ?: "Kopii se nepodařilo uložit."
            }
    }

    // Confirming removes the database through the store and rereads the list. Deleting down to a
    // single database makes the selection fallback open that database's persons at once.
    pendingDelete.value?.let { database ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = { Text("Odebrat databázi osob?") },
            text = {
                Text(
                    "${database.name} (${database.persons.size} osob) se odebere z " +
                        "aplikace. Soubor, ze kterého byla importována, to nemění. " +
                        "Nejdřív si můžete uložit kopii.",
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        PersonDatabaseStore.delete(database)
                        databases.value = PersonDatabaseStore.list(context)
                        pendingDelete.value = null
                    },
                ) { Text("Odebrat") }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete.value = null }) { Text("Zrušit") }
            },
        )
    }

    when {
        // Back is intercepted only in the person list of one of several databases, where it
        // returns to the list and clears the filter; with a single database the person list is the
        // only view, so back is left to the caller.
        selected != null && databases.value.size > 1 -> BackHandler {
            selectedName = null
            query = ""
        }
    }

    // The top bar repeats the back-handler condition: the database name and a back that returns to
    // the list in that case, otherwise a fixed title and onClose.
    Scaffold(
        topBar = {
            JohannesTopBar(
                title = if (selected != null && databases.value.size > 1) {
                    selected.name
                } else {
                    "Databáze osob"
                },
                onBack = {
                    if (selected != null && databases.value.size > 1) {
                        selectedName = null
                        query = ""
                    } else {
                        onClose()
                    }
                },
            )
        },
        containerColor = JohannesPalette.paper,
    ) { paddingValues ->
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(if (selected == null) 10.dp else 4.dp),
        ) {
            // Null here means several or zero databases and no chosen name.
            when (selected) {
                null -> {
                    item { Text("Soubory DBO") }
                    item {
                        Text(
                            "Importované databáze zůstávají uložené v aplikaci.",
                            color = JohannesPalette.muted,
                        )
                    }
                    item {
                        Button(
                            onClick = { picker.launch(arrayOf("*/*")) },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("Importovat DBO soubor") }
                    }
                    // The error message appears in this mode and in the single-database header,
                    // the two places that offer import.
                    message.value?.let {
                        item { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                    if (databases.value.isEmpty()) {
                        item { Text("Zatím žádná databáze.") }
                    }
                    // Keyed by file path so rows keep their identity when the list is reread after
                    // import or delete.
                    items(
                        count = databases.value.size,
                        key = { databases.value[it].file.path },
                    ) { index ->
                        val database = databases.value[index]
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            TextButton(
                                onClick = {
                                    selectedName = database.name
                                    query = ""
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Column(Modifier.fillMaxWidth()) {
                                    Text(database.name, textAlign = TextAlign.Start)
                                    Text(
                                        "${database.persons.size} osob",
                                        color = JohannesPalette.muted,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                            // The name is stored before launching so the result callback can find
                            // the database.
                            TextButton(
                                onClick = {
                                    pendingExport = database.name
                                    exporter.launch(database.name)
                                },
                            ) { Text("Uložit kopii") }
                            TextButton(onClick = { pendingDelete.value = database }) {
                                Text("Odebrat")
                            }
                        }
                    }
                }
                else -> {
                    // With one database there is no list view to return to, so export and import
                    // are offered here in the header instead.
                    if (databases.value.size == 1) {
                        item {
                            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    selected.name,
                                    Modifier.weight(1f),
                                    style = MaterialTheme.typography.titleLarge,
                                )
                                TextButton(
                                    onClick = {
                                        pendingExport = selected.name
                                        exporter.launch(selected.name)
                                    },
                                ) { Text("Uložit kopii") }
                                TextButton(onClick = { picker.launch(arrayOf("*/*")) }) {
                                    Text("Přidat soubor")
                                }
                            }
                        }
                        message.value?.let {
                            item { Text(it, color = MaterialTheme.colorScheme.error) }
                        }
                    }
                    // The caller supplies this hint to describe what tapping a person does.
                    item {
                        Text(
                            pickHint,
                            color = JohannesPalette.blueLight,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    item {
                        TextField(query, { query = it }, "Hledat jméno nebo místo")
                    }
                    // The spinner and the error come from the caller, which is busy with the last
                    // tapped person.
                    if (loading) item { CircularProgressIndicator() }
                    error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }

                    // The filter is a case-insensitive substring match on name or place, and a
                    // blank query keeps everyone. For example, "pra" matches the place "Praha".
                    // The list is recomputed on every recomposition.
                    val persons = selected.persons
                        .asSequence()
                        .filter {
                            query.isBlank() ||
                                it.name.contains(query, true) ||
                                it.place.contains(query, true)
                        }
                        .toList()
                    // Shows the filtered count against the database total, e.g. "3 z 120 osob".
                    item {
                        Text(
                            "${persons.size} z ${selected.persons.size} osob",
                            color = JohannesPalette.muted,
                            fontSize = 12.sp,
                        )
                    }
                    // The key combines position and name so duplicate names stay distinct; because
                    // the position is within the filtered list, keys change whenever the filter
                    // changes.
                    items(
                        count = persons.size,
                        key = { index -> "person-$index-${persons[index].name}" },
                    ) { index ->
                        Column(Modifier.fillMaxWidth()) {
                            val person = persons[index]
                            // Disabled while loading so a second tap cannot start another
                            // conversion.
                            PersonRow(
                                person = person,
                                enabled = !loading,
                                onClick = { onPick(person) },
                            )
                            // Dividers go only between rows, never after the last one.
                            if (index < persons.lastIndex) {
                                HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.25f))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Each person gets three lines: the name with a fallback for blank names, the birth date and time,
 * and the place with coordinates and calendar.
 */
@Composable
private fun PersonRow(
    person: DboPerson,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 9.dp),
    ) {
        Text(
            person.name.ifBlank { "(bez jména)" },
            color = JohannesPalette.ink,
            fontWeight = FontWeight.SemiBold,
        )
        // Locale.ROOT keeps the digits ASCII. The date is unpadded and the time is zero-padded, so
        // day 5, month 3, year 1990 at 7:04:00 becomes "5.3.1990  07:04:00" followed by the zone
        // label.
        Text(
            String.format(
                Locale.ROOT,
                "%d.%d.%d  %02d:%02d:%02d %s",
                person.day,
                person.month,
                person.year,
                person.hour,
                person.minute,
                person.second,
                person.zoneLabel,
            ),
            color = JohannesPalette.ink,
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace,
        )
        // Latitude is labelled north or south and longitude east or west by coordinateText; the
        // calendar title is lowercased before the abbreviation "kal.".
        Text(
            "${person.place}  " +
                "${coordinateText(person.latitude, "s. š.", "j. š.")}  " +
                "${coordinateText(person.longitude, "v. d.", "z. d.")}  ·  " +
                "${person.calendar.title.lowercase()} kal.",
            color = JohannesPalette.muted,
            fontSize = 12.sp,
        )
    }
}

/**
 * Adapts DatabaseScreen for picking a base chart: it keeps the loading and error state and reports
 * a finished RadixChart through onPicked.
 */
@Composable
fun DatabasePickScreen(
    onClose: () -> Unit,
    onPicked: (RadixChart) -> Unit,
) {
    val context = LocalContext.current
    // Loaded once when the screen enters composition, so settings changed elsewhere apply only
    // after it is recreated.
    val settings = remember { AppSettings.load(context) }
    // The scope belongs to this composition, so leaving the screen cancels a conversion in
    // progress.
    val scope = rememberCoroutineScope()
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    DatabaseScreen(
        onClose = onClose,
        pickHint = "Klepnutím načtete osobu jako základní horoskop.",
        loading = loading,
        error = error,
        onPick = { person ->
            loading = true
            error = null
            scope.launch {
                // The chart calculation runs on Dispatchers.Default. The results and state updates
                // return to the scope's own context, and any failure becomes the error text shown
                // above the list.
                runCatching {
                    withContext(Dispatchers.Default) { person.toRadixChart(context, settings) }
                }
                    .onSuccess { onPicked(it) }
                    .onFailure { error = it.message ?: "Osobu se nepodařilo načíst." }
                // Reset after both success and failure, which re-enables the person rows.
                loading = false
            }
        },
    )
}

/** Souřadnice jako stupně°minuty' a polokoule, např. `50°05' s. š.`. */
private fun coordinateText(value: Double, positive: String, negative: String): String {
    // Rounding the total minutes before splitting lets 59.7' carry into the next degree; the
    // sign is dropped because the hemisphere label carries it.
    val totalMinutes = (abs(value) * 60.0).roundToInt()
    // Worked example: 50.0917 gives 3005.5 minutes, which rounds to 3006 and prints as "50°06' s.
    // š."; -14.42 gives 865 minutes, which prints as "14°25'" with the negative label. Zero takes
    // the positive label.
    return String.format(
        Locale.ROOT, "%d°%02d' %s", totalMinutes / 60, totalMinutes % 60,
        if (value >= 0) positive else negative,
    )
}

/** Radix osoby s domovým systémem a režimem orbisů z nastavení. */
private fun DboPerson.toRadixChart(context: Context, settings: JohannesSettings): RadixChart =
    RadixCalculator.calculate(context, toRadixRequest(settings.houseSystem, settings.orbMode))
