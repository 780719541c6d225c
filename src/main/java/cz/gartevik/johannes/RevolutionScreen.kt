/*
 * Shows a screen that finds return moments of a natal chart within a date range and opens the
 * chart for a chosen moment. The kind, date range and coordinates live in saveable state, while
 * the found moments, error, label and loading flag live in plain remembered state. Pressing the
 * button parses the coordinates and then runs ReturnCalculator.moments on the IO dispatcher. A
 * single result goes straight to chartAt and onCalculated, and several results are listed by
 * momentItems, where tapping one computes that chart. Changing the kind or the range clears the
 * list, so a listed moment always matches the current form.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.engine.ReturnCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun RevolutionScreen(
    radix: RadixChart,
    onClose: () -> Unit,
    onCalculated: (RadixChart) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val input = rememberSaveable(stateSaver = RevolutionInput.saver) { mutableStateOf(RevolutionInput()) }
    // Keyed on radix, the default starts 5 days before the birthday in the year after birth, so a
    // 1990 birth gives birthdayJd(radix, 1991) - 5.0 as the start handed to DateRangeInput.around.
    val defaultRange = remember(radix) {
        val start = ReturnCalculator.birthdayJd(radix, radix.request.year + 1) - 5.0
        DateRangeInput.around(start, radix.request)
    }
    // defaultRange only seeds the first composition or a restore, so a later radix change leaves a
    // user-edited range in place.
    val range = rememberSaveable(stateSaver = DateRangeInput.saver) { mutableStateOf(defaultRange) }
    // Null means nothing has been searched, which is different from an empty list; the value is
    // not saveable, so found moments vanish on recreation.
    val moments = remember { mutableStateOf<List<Double>?>(null) }
    // Coordinates are held as text so partly typed values are accepted, and they are parsed only
    // when a calculation starts.
    val latitude = rememberSaveable { mutableStateOf(radix.request.latitude.toString()) }
    val longitude = rememberSaveable { mutableStateOf(radix.request.longitude.toString()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Holds the request label shown with the listed moments; it is set during each search.
    val label = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    Scaffold(
        topBar = { JohannesTopBar("Revoluce", onClose) },
        containerColor = JohannesPalette.paper,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { RevolutionEncyclopedia() }
            item { Text("Radix: ${radix.request.name.ifBlank { "Radix" }} · ${radix.request.day}. ${radix.request.month}. ${radix.request.year}", color = JohannesPalette.muted) }
            item {
                RevolutionKindForm(input.value) {
                    input.value = it
                    // Found moments belong to the old kind and planets, so they go as well.
                    moments.value = null
                }
            }
            // The date card appears only for kinds that need a date; other kinds search a fixed
            // window instead.
            if (input.value.kind.needsDate) item {
                DateRangeCard(range.value) {
                    range.value = it
                    moments.value = null
                }
            }
            item {
                FormCard("Kde (výchozí místo narození)") {
                    FieldPair { m ->
                        TextField(latitude.value, { latitude.value = it }, "Šířka (+ sever)", m, keyboardType = KeyboardType.Decimal)
                        TextField(longitude.value, { longitude.value = it }, "Délka (+ východ)", m, keyboardType = KeyboardType.Decimal)
                    }
                }
            }
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) } }
            item {
                Button(
                    onClick = {
                        error.value = null
                        val place = runCatching {
                            radix.request.copy(
                                latitude = latitude.value.replace(',', '.').toDouble(),
                                longitude = longitude.value.replace(',', '.').toDouble(),
                            )
                        }.getOrElse {
                            error.value = "Neplatné souřadnice"
                            return@Button
                        }
                        loading.value = true
                        moments.value = null
                        scope.launch {
                            // runCatching turns every failure in the IO block, including the
                            // empty-result error() below, into the message shown in error.
                            runCatching {
                                withContext(Dispatchers.IO) {
                                    val request = input.value.toRequest()
                                    label.value = request.label(radix)
                                    // Without a date the window runs from the birth moment to 60
                                    // days later, radix.julianDayUt to radix.julianDayUt + 60.0.
                                    val bounds = if (request.kind.needsDate) parseDateRange(range.value, radix.request) else DateRangeJd(radix.julianDayUt, radix.julianDayUt + 60.0)
                                    val list = ReturnCalculator.moments(context, radix, request, bounds.fromJd, bounds.toJd)
                                    // error() throws IllegalStateException, so an empty search
                                    // ends here and its message reaches the error text.
                                    if (list.isEmpty()) error("${request.label(radix)}: v zadaném rozmezí se okamžik nenašel.")
                                    // A single match opens the chart directly, several are offered as a list
                                    if (list.size == 1) ReturnCalculator.chartAt(context, radix, request, list.single(), place) else list
                                }
                            }.onSuccess {
                                // The block yields either a finished chart or a list of Julian
                                // days, and the type check picks which path to take.
                                if (it is RadixChart) onCalculated(it) else moments.value = it as List<Double>
                            }.onFailure { error.value = it.message ?: "Výpočet se nepodařil" }
                            // Reset after both success and failure, so the button and the moment
                            // list become usable again.
                            loading.value = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !loading.value,
                ) {
                    // The spinner replaces the label while a search or chart calculation is
                    // running.
                    if (loading.value) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp) else Text("Hledat revoluce v rozmezí")
                }
            }
            // The last argument disables the listed moments while loading, so a tap cannot start a
            // second calculation.
            moments.value?.let { found ->
                momentItems(found, label.value, radix.request.utcOffsetHours, !loading.value) { jd ->
                    val request = runCatching {
                        radix.request.copy(
                            latitude = latitude.value.replace(',', '.').toDouble(),
                            longitude = longitude.value.replace(',', '.').toDouble(),
                        )
                    }.getOrElse {
                        error.value = "Neplatné souřadnice"
                        return@momentItems
                    }
                    loading.value = true
                    scope.launch {
                        runCatching {
                            // The request is rebuilt from the current input, which matches the
                            // listed moments because a kind change clears them.
                            withContext(Dispatchers.IO) { ReturnCalculator.chartAt(context, radix, input.value.toRequest(), jd, request) }
                        }
                            .onSuccess(onCalculated)
                            .onFailure { error.value = it.message ?: "Výpočet se nepodařil" }
                        // Clears loading whether or not the chart was computed.
                        loading.value = false
                    }
                }
            }
        }
    }
}
