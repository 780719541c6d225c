package cz.gartevik.johannes

import android.content.Context

import androidx.compose.runtime.MutableState

import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.LunarMonth
import cz.gartevik.johannes.domain.derived.PrimaryDirections
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the calculation on the IO dispatcher. The chart goes to onCalculated, and any thrown
 * message goes to error, with a generic fallback when the message is null. A cancellation is
 * passed on to the caller and is not shown as an error.
 */
internal suspend fun runRadixCalculation(
    onCalculated: (RadixChart) -> Unit,
    role: ChartRole,
    baseChart: RadixChart?,
    context: Context,
    request: RadixRequest,
    derivedType: MutableState<DerivedChartType>,
    lunarMonth: MutableState<LunarMonth>,
    harmonicCoefficient: MutableState<String>,
    antisciaAxis: MutableState<String>,
    primaryKey: MutableState<PrimaryDirections.Key>,
    primaryCustomKey: MutableState<String>,
    primaryConverse: MutableState<Boolean>,
    name: MutableState<String>,
    error: MutableState<String>,
    loading: MutableState<Boolean>,
) {
    runCatching {
        withContext(Dispatchers.IO) {
            calculateRadixChart(
                role, baseChart, context, request,
                derivedType, lunarMonth, harmonicCoefficient, antisciaAxis,
                primaryKey, primaryCustomKey, primaryConverse, name,
            )
        }
    }.onSuccess(onCalculated)
        .onFailure { if (it is CancellationException) throw it; error.value = it.message ?: "Výpočet se nepodařil" }
    // Cleared after both outcomes, so a failed calculation still ends the loading state.
    loading.value = false
}
