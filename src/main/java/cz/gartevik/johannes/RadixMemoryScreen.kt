/*
 * Shows the saved radix entries kept by RadixMemory, headed by a count against the limit and
 * followed by notes for an empty list, unreadable entries, an optional hint, a spinner and the
 * last error. Opening an entry starts a coroutine that computes the chart on Dispatchers.Default
 * and hands it to onPick. The working flag blocks further opens until that coroutine finishes.
 * Rename and delete write through RadixMemory and then reload the list into saved, which triggers
 * recomposition.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.engine.RadixCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paměť horoskopů: seznam uložených radixů. Po otevření položky se radix
 * spočte a předá do [onPick].
 */
@Composable
fun RadixMemoryScreen(
    onClose: () -> Unit,
    /** Název v horní liště. */
    title: String = "Paměť horoskopů",
    /** Nápověda zobrazená nad seznamem; bez ní se nezobrazí. */
    pickHint: String? = null,
    onPick: (RadixChart) -> Unit
) {
    val context  = LocalContext.current
    val scope    = rememberCoroutineScope()
    // The list is read once on first composition; after that it changes only through the reload
    // that follows a rename or delete.
    val saved    = remember { mutableStateOf(RadixMemory.load(context)) }
    // Počet záznamů z jiné verze aplikace, které tato verze nepřečte.
    val unreadable = remember { RadixMemory.unreadableCount(context) }
    // Set while a calculation runs; it shows the spinner and makes further taps on any entry do
    // nothing.
    val working  = remember { mutableStateOf(false) }
    // Holds the message of the last failed calculation; each new open clears it first.
    val error    = remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = { JohannesTopBar(title, onClose) },
        containerColor = JohannesPalette.paper
    ) { inset ->
        LazyColumn(
            Modifier.fillMaxSize().padding(inset),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                // For example, with three saved entries the header reads 3/ followed by the limit.
                Text(
                    "Uložené radixy ${saved.value.size}/${RadixMemory.MAX_ITEMS}",
                    style = MaterialTheme.typography.headlineMedium
                )
            }

            if (saved.value.isEmpty()) {
                item { EmptyMemoryHint() }
            }

            if (unreadable > 0) {
                item {
                    Text(
                        "Dalších $unreadable záznamů je z jiné verze aplikace a tato verze je nepřečte. Zůstávají uložené, nic se nemaže.",
                        color = JohannesPalette.muted
                    )
                }
            }

            if (pickHint != null) {
                item {
                    Text(pickHint, color = JohannesPalette.blueLight, fontWeight = FontWeight.SemiBold)
                }
            }

            if (working.value) {
                item { CircularProgressIndicator(color = JohannesPalette.gold) }
            }

            error.value?.let {
                item { Text(it, color = MaterialTheme.colorScheme.error) }
            }

            // Keying by id lets Compose keep each row matched to its entry when a delete or rename
            // reloads the list.
            items(saved.value, key = { it.id }) { item ->
                RadixMemoryItem(
                    item    = item,
                    onOpen  = {
                        if (!working.value) {
                            // The scope belongs to this composition, so leaving the screen cancels
                            // a calculation that is still running.
                            scope.launch {
                                working.value = true
                                error.value = null
                                try {
                                    // Výpočet radixu mimo hlavní vlákno
                                    val chart = withContext(Dispatchers.Default) {
                                        RadixCalculator.calculate(context, item.request)
                                    }
                                    // Called after withContext returns, so it runs on the scope's
                                    // own dispatcher rather than on Default.
                                    onPick(chart)
                                } catch (e: Exception) {
                                    // Falls back to toString, which includes the exception class,
                                    // when the exception has no message.
                                    error.value = e.message ?: e.toString()
                                } finally {
                                    // Reset in finally so that a failure does not leave the
                                    // spinner showing and all entries blocked.
                                    working.value = false
                                }
                            }
                        }
                    },
                    onRename = { new -> RadixMemory.rename(context, item.id, new); saved.value = RadixMemory.load(context) },
                    onDelete = { RadixMemory.delete(context, item.id); saved.value = RadixMemory.load(context) }
                )
            }
        }
    }
}
