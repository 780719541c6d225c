/*
 * Reads the prediction form's text and selection states on the IO dispatcher, parses them into an
 * angle, a date range and optional periodic and longitude windows, and asks PredictionCalculator
 * for the matching events. On success the events go into eventsState; if anything inside throws,
 * the exception message goes into errorState instead. loadingState is cleared in both cases. Each
 * unparsable number is reported by an IllegalArgumentException, so its Czech message is what the
 * screen shows.
 */
package cz.gartevik.johannes

import android.content.Context
import androidx.compose.runtime.MutableState
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.engine.LongitudeWindow
import cz.gartevik.johannes.engine.PeriodicWindow
import cz.gartevik.johannes.engine.PredictionBody
import cz.gartevik.johannes.engine.PredictionCalculator
import cz.gartevik.johannes.engine.PredictionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Vyhledá události předpovědi na pozadí a výsledek nebo chybu zapíše do stavů obrazovky.
internal suspend fun loadPredictionEvents(
    radix: RadixChart,
    context: Context,
    natalBodies: List<PredictionBody>,
    angleState: MutableState<String>,
    rangeState: MutableState<DateRangeInput>,
    useIntervalOptimState: MutableState<Boolean>,
    periodDaysState: MutableState<String>,
    windowDaysState: MutableState<String>,
    useLengthOptimState: MutableState<Boolean>,
    targetLongitudeState: MutableState<String>,
    longitudeOrbState: MutableState<String>,
    firstState: MutableState<Int>,
    secondNatalState: MutableState<Boolean>,
    secondNatalIndexState: MutableState<Int>,
    secondState: MutableState<Int>,
    eventsState: MutableState<List<PredictionEvent>?>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
) {
    // runCatching turns a bad number, an unknown body id or an out-of-range natal index into a
    // failed result instead of letting it reach the caller.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            // Čárka je povolena jako desetinný oddělovač.
            val angle = angleState.value.replace(',', '.').toDoubleOrNull()
                ?: throw IllegalArgumentException("Úhel zadejte jako číslo")
            val range = parseDateRange(rangeState.value, radix.request)
            val fromJd = range.fromJd
            val toJd = range.toJd
            // takeIf { it } maps false to null, so the window is built and its fields are parsed
            // only when the toggle is on. With the toggle off, an empty period field raises no
            // error.
            val periodicWindow = useIntervalOptimState.value.takeIf { it }?.let {
                PeriodicWindow(
                    radix.julianDayUt,
                    periodDaysState.value.replace(',', '.').toDoubleOrNull()
                        ?: throw IllegalArgumentException("Periodicitu zadejte jako číslo"),
                    windowDaysState.value.replace(',', '.').toDoubleOrNull()
                        ?: throw IllegalArgumentException("Délku intervalu zadejte jako číslo"),
                )
            }
            // Same pattern as above. A target of "12,5" parses as 12.5.
            val longWindow = useLengthOptimState.value.takeIf { it }?.let {
                LongitudeWindow(
                    targetLongitudeState.value.replace(',', '.').toDoubleOrNull()
                        ?: throw IllegalArgumentException("Délku zadejte jako číslo"),
                    longitudeOrbState.value.replace(',', '.').toDoubleOrNull()
                        ?: throw IllegalArgumentException("Orbis zadejte jako číslo"),
                )
            }
            val first = PredictionBody.ALL.first { it.id == firstState.value }
            // The second body is taken by position from natalBodies or by id from
            // PredictionBody.ALL. EventItemContent makes the same choice when it labels the rows.
            val second = if (secondNatalState.value) {
                natalBodies[secondNatalIndexState.value]
            } else {
                PredictionBody.ALL.first { it.id == secondState.value }
            }
            PredictionCalculator.events(
                context,
                first,
                second,
                angle,
                fromJd,
                toJd,
                periodicWindow,
                longWindow,
            )
        }
    }
    result.onSuccess { eventsState.value = it }
    result.exceptionOrNull()?.let { errorState.value = it.message ?: "Výpočet se nepodařil" }
    // This runs after both outcomes, so a failure also ends loading.
    loadingState.value = false
}
