/*
 * Builds one chart from the form's state: a derived chart from the base chart, or a plain radix
 * from the request. The derived path parses the text fields as numbers and passes them with the
 * other state values to DerivedCalculator.
 */
package cz.gartevik.johannes

import android.content.Context

import androidx.compose.runtime.MutableState

import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.LunarMonth
import cz.gartevik.johannes.domain.derived.PrimaryDirections
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.engine.DerivedCalculator
import cz.gartevik.johannes.engine.RadixCalculator

internal suspend fun calculateRadixChart(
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
): RadixChart {
    // With role DERIVED but a null baseChart, this falls through to the plain radix calculation.
    return if (role == ChartRole.DERIVED && baseChart != null) {
        // A comma counts as a decimal point, so "1,5" parses as 1.5.
        val multiplier = harmonicCoefficient.value.replace(',', '.').toDoubleOrNull()
            ?: throw IllegalArgumentException("Násobek zadejte jako číslo")
        val axis = antisciaAxis.value.replace(',', '.').toDoubleOrNull()
            ?: throw IllegalArgumentException("Osu zadejte jako číslo")
        // All three fields are parsed whatever the derived type is, so one non-numeric field
        // throws IllegalArgumentException for every derived type.
        val primaryCustom = primaryCustomKey.value.replace(',', '.').toDoubleOrNull()
            ?: throw IllegalArgumentException("Klíč zadejte jako číslo")
        DerivedCalculator.calculate(
            context = context,
            radix = baseChart,
            event = request,
            type = derivedType.value,
            lunarMonth = lunarMonth.value,
            harmonicCoefficient = multiplier,
            antisciaAxis = axis,
            primaryKey = primaryKey.value,
            primaryCustomKey = primaryCustom,
            primaryConverse = primaryConverse.value,
        ).let { chart ->
            // Extended derived charts carry the name entered in the form
            if (derivedType.value.isExtended) {
                // Only the request's name changes, set to the trimmed form name. The computed
                // positions are kept.
                chart.copy(request = chart.request.copy(name = name.value.trim()))
            } else chart
        }
    } else RadixCalculator.calculate(context, request)
}
