/*
 * Shows the city database files, imports a .DT file through the system document picker, opens one
 * file to filter its cities by name, and hands a tapped city to onPick. Only the selected file's
 * name and the query survive recreation. The file list is reloaded from CityDatabaseStore after
 * every import, removal, restore or delete. The opened file is looked up again by that name on
 * each recomposition, so a name that no longer exists shows the file list. The top-bar arrow and
 * the Back handler share `back`.
 */
package cz.gartevik.johannes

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.database.City

/**
 * Databáze měst (F8 vstupního formuláře): seznam souborů .DT, v otevřeném souboru hledání,
 * výběr místa do [onPick] a vypuštění města.
 */
@Composable
fun CityDatabaseScreen(onClose: () -> Unit, onPick: (City) -> Unit) {
    val context = LocalContext.current
    // Held in plain remember, so the list is read once when the screen enters composition; every
    // mutation below calls list() again to refresh it.
    val databases = remember { mutableStateOf(CityDatabaseStore.list(context)) }
    // Only the name is stored; if the file is gone after recreation, `selected` resolves to null.
    val selectedName = rememberSaveable { mutableStateOf<String?>(null) }
    val query = rememberSaveable { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val pendingRemoval = remember { mutableStateOf<City?>(null) }
    val listState = rememberLazyListState()
    // With two files of the same name, the first one wins.
    val selected = databases.value.firstOrNull { it.name == selectedName.value }

    // A null uri means the picker was cancelled and nothing changes. On success the list is
    // reloaded before the new name is selected, so that `selected` resolves to the imported file.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // An import exception becomes the error text shown on the file list. A successful import
        // clears any earlier error.
        runCatching { CityDatabaseStore.import(context, uri) }
            .onSuccess { database ->
                message.value = null
                databases.value = CityDatabaseStore.list(context)
                selectedName.value = database.name
            }
            .onFailure { message.value = it.message ?: "Import se nepodařil." }
    }

    // Removal waits for this dialog. Confirming removes the city from the file open at that
    // moment, then reloads the list. If no file is open, nothing is removed, but the dialog still
    // closes.
    pendingRemoval.value?.let { city ->
        AlertDialog(
            onDismissRequest = { pendingRemoval.value = null },
            title = ComposableSingletonsCityDatabaseScreen.removeCityDialogTitle,
            text = { Text(city.name, fontWeight = FontWeight.Bold) },
            confirmButton = {
                TextButton(
                    onClick = {
                        selected?.let { CityDatabaseStore.remove(it, city) }
                        databases.value = CityDatabaseStore.list(context)
                        pendingRemoval.value = null
                    },
                    content = ComposableSingletonsCityDatabaseScreen.removeCityConfirmLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { pendingRemoval.value = null }, content = ComposableSingletonsCityDatabaseScreen.keepCityLabel)
            },
        )
    }

    // Zpět z otevřeného souboru vede na seznam souborů, ze seznamu do formuláře.
    val back = {
        if (selected != null) {
            // The query is cleared too, so reopening a file starts unfiltered.
            selectedName.value = null
            query.value = ""
        } else {
            onClose()
        }
    }
    // On the file list the handler is off. System Back then reaches handlers outside this screen,
    // while the top-bar arrow still calls onClose.
    BackHandler(enabled = selected != null, onBack = back)
    // Restarts whenever the opened file or the query text changes.
    LaunchedEffect(selected, query.value, block = CityScrollEffect(selected, listState, query))

    Scaffold(
        topBar = { JohannesTopBar(selected?.name ?: "Místo z databáze", back) },
        containerColor = JohannesPalette.paper,
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            state = listState,
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (selected == null) {
                item(content = ComposableSingletonsCityDatabaseScreen.headingItem)
                item(content = ComposableSingletonsCityDatabaseScreen.cityFilesNoteItem)
                item {
                    Button(
                        onClick = { picker.launch(arrayOf("*/*")) },
                        modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsCityDatabaseScreen.importLabel,
                    )
                }
                // The error appears only on the file list and stays until the next successful
                // import.
                message.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
                val list = databases.value
                // Items are keyed by file name, and LazyColumn requires unique keys, so two files
                // with one name would break the list.
                val itemContent = CityItemContent(list, selectedName, context, databases)
                items(
                    count = list.size,
                    key = ItemsKeyAt({ it.name }, list),
                    contentType = ItemsContentTypeAt(ItemsNullContentType, list),
                ) { index -> with(itemContent) { invoke(index) } }
            } else {
                // Three items precede the cities, which is the offset CityScrollEffect scrolls by.
                item {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("${selected.cities.size} měst", color = JohannesPalette.muted, modifier = Modifier.weight(1f))
                        // A built-in file offers restore instead of delete, so it stays in the
                        // list.
                        if (selected.name in CityDatabaseStore.BUILT_IN) {
                            TextButton(
                                onClick = {
                                    CityDatabaseStore.restore(context, selected)
                                    databases.value = CityDatabaseStore.list(context)
                                },
                                content = ComposableSingletonsCityDatabaseScreen.restoreLabel,
                            )
                        } else {
                            // Clearing the selection after deleting returns the view to the file
                            // list.
                            TextButton(
                                onClick = {
                                    CityDatabaseStore.delete(selected)
                                    databases.value = CityDatabaseStore.list(context)
                                    selectedName.value = null
                                },
                                content = ComposableSingletonsCityDatabaseScreen.deleteFileLabel,
                            )
                        }
                    }
                }
                // The query is stored exactly as typed; only the filter trims it. For example, "
                // brno " matches "Brno".
                item { TextField(query.value, { query.value = it }, "Hledat město", Modifier.fillMaxWidth()) }
                item(content = ComposableSingletonsCityDatabaseScreen.pickHintItem)
                // Same filter as CityScrollEffect, so its index points into this list.
                val cities = selected.cities.filter { it.name.contains(query.value.trim(), ignoreCase = true) }
                // Rows have no key, so they are tracked by position within the filtered list.
                items(cities) { city ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onPick(city) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 1 makes the text take the space the removal button leaves.
                        Column(Modifier.weight(1f)) {
                            Text(city.name, color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold)
                            // Latitude comes first, then longitude, separated by two spaces. The
                            // monospace font keeps the digits aligned from row to row.
                            Text(
                                "${formatFormNumber(city.latitude)}  ${formatFormNumber(city.longitude)}",
                                color = JohannesPalette.muted,
                                fontSize = 12.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                        // Only marks the city. The dialog above does the actual removal.
                        TextButton(onClick = { pendingRemoval.value = city }, content = ComposableSingletonsCityDatabaseScreen.removeCityLabel)
                    }
                    // The divider is inside the item, so each city row carries its own divider
                    // below it.
                    HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.3f))
                }
            }
        }
    }
}
