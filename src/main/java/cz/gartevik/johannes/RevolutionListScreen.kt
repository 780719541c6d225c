/*
 * A Compose screen that builds a list of revolution (return) moments for a radix chart and then
 * calculates the chart for the moment the user picks. The user sets a kind in RevolutionKindForm
 * and, for kinds that need a date, a date range. The list button runs ReturnCalculator.moments on
 * Dispatchers.IO and stores the result in moments. Tapping a listed moment runs
 * ReturnCalculator.chartAt and hands the chart to onCalculated. One loading flag disables the list
 * button and the moment items, so only one calculation runs at a time.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.returns.RevolutionKind
import cz.gartevik.johannes.engine.ReturnCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun RevolutionListScreen(
    radix: RadixChart,
    onClose: () -> Unit,
    onCalculated: (RadixChart) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Input and range use rememberSaveable with their own savers, so they survive activity
    // recreation. The form starts at NORMAL with 1.
    var input by rememberSaveable(stateSaver = RevolutionInput.saver) {
        mutableStateOf(RevolutionInput(RevolutionKind.NORMAL, 1))
    }
    // The default range comes from DateRangeInput.around, seeded five days before the birthday
    // Julian day in the year after the radix request year.
    var range by rememberSaveable(stateSaver = DateRangeInput.saver) {
        mutableStateOf(DateRangeInput.around(ReturnCalculator.birthdayJd(radix, radix.request.year + 1) - 5.0, radix.request))
    }
    // These four states use plain remember, so a configuration change clears the built list, its
    // label and any error, while input and range are kept.
    var label by remember { mutableStateOf("") }
    var moments by remember { mutableStateOf<List<Double>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    val utcOffsetHours = radix.request.utcOffsetHours

    Scaffold(
        topBar = { JohannesTopBar("Revoluce - výběr", onClose) },
        containerColor = JohannesPalette.paper,
    ) { inset ->
        PinchTextScaleArea(Modifier.fillMaxSize().padding(inset)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Text(
                    "Výběr návratů probíhá v elipse; výpočet účinné revoluce se spustí až po kliknutí výpočtu.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Listed moments belong to the kind and planets they were searched with, so they go here.
            item { RevolutionKindForm(input) { input = it; moments = null } }
            // The date range card appears only for kinds that need a date. Other kinds search a
            // fixed window starting at the radix moment.
            if (input.kind.needsDate) {
                item { DateRangeCard(range) { range = it } }
            }
            // The error stays visible until the next list build clears it. A failed chart
            // calculation also reports here.
            error?.let { message ->
                item { Text(message, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) }
            }
            item {
                Button(
                    onClick = {
                        error = null
                        loading = true
                        scope.launch {
                            // Any exception thrown in the IO block, including one from parsing the
                            // date range, goes to onFailure. If the exception has no message, a
                            // fallback text is shown.
                            runCatching {
                                withContext(Dispatchers.IO) {
                                    val request = input.toRequest()
                                    // The label is taken from the same request as the search, so
                                    // the listed items describe what was actually searched.
                                    label = request.label(radix)
                                    // Without a date, the window is 60 days from
                                    // radix.julianDayUt, for example 2451545.0 to 2451605.0.
                                    val jd = if (request.kind.needsDate) {
                                        parseDateRange(range, radix.request)
                                    } else DateRangeJd(radix.julianDayUt, radix.julianDayUt + 60.0)
                                    ReturnCalculator.moments(context, radix, request, jd.fromJd, jd.toJd)
                                }
                            }.onSuccess {
                                // Only success replaces the list. On failure the previous moments
                                // stay shown next to the error.
                                moments = it
                            }.onFailure { failure ->
                                error = failure.message ?: "Výpočet se nepodařil"
                            }
                            // Loading is reset after either outcome, which re-enables the button
                            // and the moment items.
                            loading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !loading,
                ) {
                    // While loading, the button shows a small white spinner in place of its text.
                    if (loading) {
                        CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Text("Sestavit seznam")
                    }
                }
            }
            // Moments stays null until the first successful build. Changing the kind sets it back
            // to null, so a listed moment always matches the current input.
            moments?.let { momentJds ->
                momentItems(
                    momentJds,
                    label,
                    utcOffsetHours,
                    !loading,
                ) { jd ->
                    loading = true
                    scope.launch {
                        runCatching {
                            // The chart is calculated with a fresh request built from the current
                            // input, which equals the searched one because a kind change clears
                            // the list.
                            withContext(Dispatchers.IO) { ReturnCalculator.chartAt(context, radix, input.toRequest(), jd, radix.request) }
                        }.onSuccess { chart ->
                            onCalculated(chart)
                        }.onFailure { failure ->
                            error = failure.message ?: "Výpočet se nepodařil"
                        }
                        // Loading is cleared whether or not onCalculated was reached, so the items
                        // can be tapped again after a failure.
                        loading = false
                    }
                }
            }
        }
        }
    }
}
