/*
 * Turns a natal chart plus an event date into a derived chart, choosing the computation by chart
 * type in calculate. Harmonic, antiscia and primary charts transform the natal positions and then
 * rebuild houses from the new MC and the natal latitude. Transit and synastry charts are computed
 * directly for the event. Secondary and tertiary progressions are computed for a progressed Julian
 * day. Profections rotate the natal chart by a computed shift. Ephemeris files must be installed
 * and the path set before Swiss Ephemeris is called, which is why the entry points call
 * EphemerisAssets.install first.
 */
package cz.gartevik.johannes.engine

import android.content.Context

import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.derived.DerivedCharts
import cz.gartevik.johannes.domain.derived.LunarMonth
import cz.gartevik.johannes.domain.derived.PrimaryDirections
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.JohannesPoints
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest

/**
 * Výpočet odvozených horoskopů (harmonické, antiscie, primární direkce, tranzity,
 * synastrie, progrese a profekce) z radixu a zadané události.
 */
object DerivedCalculator {

    /**
     * Only the parameters that belong to the chosen type are read, so for example
     * harmonicCoefficient is ignored unless the type is HARMONIC. The radix is never modified;
     * each branch returns a new RadixChart.
     */
    fun calculate(
        context: Context,
        radix: RadixChart,
        event: RadixRequest,
        type: DerivedChartType,
        lunarMonth: LunarMonth = LunarMonth.TROPICAL,
        harmonicCoefficient: Double = 2.0,
        antisciaAxis: Double = 0.0,
        primaryKey: PrimaryDirections.Key = PrimaryDirections.Key.NAIBOD,
        primaryCustomKey: Double = 1.0,
        primaryConverse: Boolean = false,
    ): RadixChart {
        // Computed once up front and shared by the progression and profection branches, which all
        // measure time from the natal julianDayUt to this event moment.
        val eventJd = RadixCalculator.julianDayUt(event)
        return when (type) {
            DerivedChartType.HARMONIC ->
                extended(context, radix, harmonicCoefficient = harmonicCoefficient)
            // Passing only antisciaAxis makes extended take its antiscia branch, because
            // harmonicCoefficient stays null.
            DerivedChartType.ANTISCIA ->
                extended(context, radix, antisciaAxis = antisciaAxis)
            DerivedChartType.PRIMARY ->
                primary(context, radix, event, primaryKey, primaryCustomKey, primaryConverse)
            DerivedChartType.TRANSIT, DerivedChartType.SYNASTRY ->
                // Tranzity i synastrie jsou samostatný horoskop spočtený pro událost.
                RadixCalculator.calculate(context, event, type.label)
            DerivedChartType.SECONDARY ->
                progressed(context, event, DerivedCharts.secondaryJd(radix.julianDayUt, eventJd), type.label)
            // The label names the lunar month, so tertiary charts built with different month types
            // can be told apart.
            DerivedChartType.TERTIARY ->
                progressed(
                    context,
                    event,
                    DerivedCharts.tertiaryJd(radix.julianDayUt, eventJd, lunarMonth),
                    "${type.label} (${lunarMonth.title} měsíc)",
                )
            else -> {
                // Režimy, které to vyžadují, dostanou k posunu i sekundární progresi.
                val secondary = if (type.needsSecondary) {
                    // This progression is computed only to feed profectionShift, so it is labelled
                    // as an ordinary secondary chart.
                    progressed(
                        context,
                        event,
                        DerivedCharts.secondaryJd(radix.julianDayUt, eventJd),
                        DerivedChartType.SECONDARY.label,
                    )
                } else null
                val shift = DerivedCharts.profectionShift(
                    type = type,
                    radix = radix,
                    transitJd = eventJd,
                    birthdayJd = if (type == DerivedChartType.PROFECTION_ANNUAL) {
                        // Only annual profection gets the birthday moment in the event's year;
                        // every other profection type receives null here.
                        birthdayJd(radix.request, event.year)
                    } else {
                        null
                    },
                    secondary = secondary,
                )
                // Pootočená obloha zdědí údaje narození, ale datum a čas události.
                val request = radix.request.copy(
                    name = event.name,
                    year = event.year,
                    month = event.month,
                    day = event.day,
                    localHour = event.localHour,
                    localMinute = event.localMinute,
                    utcOffsetHours = event.utcOffsetHours,
                    localSecond = event.localSecond,
                )
                // shifted keeps the natal timestamp and request, so both are replaced to make the
                // rotated chart carry the event date and time, together with the birth place and
                // settings kept from radix.request.
                DerivedCharts.shifted(radix, shift, type.label)
                    .copy(request = request, julianDayUt = eventJd)
            }
        }
    }

    /**
     * Harmonický horoskop nebo antiscie radixu; domy se dopočítají fiktivně.
     */
    fun extended(
        context: Context,
        radix: RadixChart,
        harmonicCoefficient: Double? = null,
        antisciaAxis: Double? = null,
    ): RadixChart {
        EphemerisAssets.install(context.applicationContext)
        // If both arguments are non-null, the harmonic branch wins and antisciaAxis is ignored.
        val transformed = when {
            harmonicCoefficient != null ->
                DerivedCharts.harmonic(radix, harmonicCoefficient)
            antisciaAxis != null ->
                DerivedCharts.antiscia(radix, antisciaAxis)
            else -> throw IllegalArgumentException("Zadejte koeficient harmonie nebo osu zrcadlení.")
        }
        return withFictitiousHouses(transformed, radix)
    }

    /**
     * Radix posunutý primárními direkcemi k datu události.
     */
    fun primary(
        context: Context,
        radix: RadixChart,
        event: RadixRequest,
        key: PrimaryDirections.Key = PrimaryDirections.Key.NAIBOD,
        customKey: Double = 1.0,
        converse: Boolean = false,
    ): RadixChart {
        EphemerisAssets.install(context.applicationContext)
        val eventJd = RadixCalculator.julianDayUt(event)
        // The key is resolved to degrees per year before the arc is computed, because the
        // Sun-based keys depend on this particular natal chart.
        val degreesPerYear = primaryKeyDegrees(radix, key, customKey)
        val arc = PrimaryDirections.arc(degreesPerYear, radix.julianDayUt, eventJd, converse)
        // For example, CUSTOM with customKey 1.0 and converse true produces "Primární horoskop
        // (1.0000°/rok, zpět)".
        val label = buildString {
            append("Primární horoskop (")
            append(primaryKeyName(key, degreesPerYear))
            if (converse) append(", zpět")
            append(')')
        }
        val transformed = PrimaryDirections.direct(radix, arc, label)
        val request = radix.request.copy(
            name = event.name,
            year = event.year,
            month = event.month,
            day = event.day,
            localHour = event.localHour,
            localMinute = event.localMinute,
            utcOffsetHours = event.utcOffsetHours,
            localSecond = event.localSecond,
        )
        // Houses are rebuilt from the directed MC before the event's request and Julian day are
        // attached.
        return withFictitiousHouses(transformed, radix)
            .copy(request = request, julianDayUt = eventJd)
    }

    /** Stupně „směrového roku“ toho kterého klíče pro daný radix. */
    fun primaryKeyDegrees(
        radix: RadixChart,
        key: PrimaryDirections.Key,
        customKey: Double,
    ): Double = when (key) {
        // These two keys must carry a built-in degreesPerYear; the !! throws a
        // NullPointerException if it is null.
        PrimaryDirections.Key.PTOLEMY, PrimaryDirections.Key.NAIBOD -> key.degreesPerYear!!
        PrimaryDirections.Key.CUSTOM -> customKey
        PrimaryDirections.Key.SUN_ECLIPTIC -> SwissEph.withLock {
            // Bod 0 je Slunce.
            val sunAtBirth = radix.points.first { it.id == SwissEph.SUN }
            val sunLater = SwissEph.calcUt(
                radix.julianDayUt + 1.0,
                SwissEph.SUN,
            )
            // The step is the Sun's motion over one day after birth. For example, 359.5° at birth
            // and 0.5° a day later give a raw difference of −359.0, which is passed to normal.
            PrimaryDirections.normal(sunLater.longitude - sunAtBirth.longitude)
        }
        PrimaryDirections.Key.SUN_EQUATORIAL -> SwissEph.withLock {
            // Denní přírůstek rektascenze Slunce.
            val today = SwissEph.calcUt(
                radix.julianDayUt,
                SwissEph.SUN,
                2050,
            )
            val tomorrow = SwissEph.calcUt(
                radix.julianDayUt + 1.0,
                SwissEph.SUN,
                2050,
            )
            PrimaryDirections.normal(tomorrow.longitude - today.longitude)
        }
    }

    private fun primaryKeyName(key: PrimaryDirections.Key, degrees: Double): String =
        when (key) {
            PrimaryDirections.Key.PTOLEMY -> "Ptolemaios"
            PrimaryDirections.Key.NAIBOD -> "Naibod"
            // Four decimals formatted with the default locale, so the decimal separator depends on
            // the device.
            PrimaryDirections.Key.CUSTOM -> String.format("%.4f°/rok", degrees)
            PrimaryDirections.Key.SUN_ECLIPTIC -> "Slunce ekl."
            PrimaryDirections.Key.SUN_EQUATORIAL -> "Slunce eq."
        }

    /**
     * Dopočítá domy transformovaného horoskopu z jeho MC a zeměpisné šířky radixu.
     */
    private fun withFictitiousHouses(transformed: RadixChart, radix: RadixChart): RadixChart {
        // The houses are fictitious: an ARMC is derived from the transformed MC, and real cusps
        // are computed at the natal latitude with the natal house system.
        val armc = DerivedCharts.armcFromMc(transformed.mediumCoeli)
        val houses = SwissEph.withLock {
            SwissEph.housesArmc(
                armc,
                radix.request.latitude,
                23.44,
                radix.houseSystemUsed,
            )
        }
        // The Vertex is overwritten with the value from the new house frame, and its equatorial
        // data is cleared because it described the old position.
        val vertex = houses.ascmc[SwissEph.VERTEX]
        val points = transformed.points.map { point ->
            if (point.id == JohannesPoints.VERTEX) point.copy(longitude = vertex, equatorial = null) else point
        }
        // The cusps array is read from index 1 to 12, so index 0 is skipped.
        return transformed.copy(
            points = points,
            houseCusps = (1..12).map { houses.cusps[it] },
            ascendant = houses.ascendant,
            mediumCoeli = houses.midheaven,
            armc = armc,
        )
    }

    private fun progressed(
        context: Context,
        event: RadixRequest,
        toJd: Double,
        kind: String,
    ): RadixChart {
        // requestAt builds a request for the progressed moment from the event. calculateAt then
        // computes the chart at exactly toJd, using kind as the chart label.
        val request = RadixCalculator.requestAt(toJd, event)
        return RadixCalculator.calculateAt(context, request, toJd, kind)
    }

    /**
     * Okamžik narozenin (UT) v roce události.
     */
    private fun birthdayJd(birth: RadixRequest, eventYear: Int): Double {
        // The Gregorian or Julian calendar is chosen for the birthday's date in the event's year,
        // not for the birth year itself.
        val gregorian = birth.calendarSystem.usesGregorianCalendar(eventYear, birth.month, birth.day)
        // This converts local time to UT. For example, a birth at 1:00 with utcOffsetHours 2
        // passes an hour of −1.0.
        val hour = birth.localDecimalHour - birth.utcOffsetHours
        return SwissEph.julday(
            CalendarSystem.ephemerisYear(eventYear),
            birth.month,
            birth.day,
            hour,
            if (gregorian) SwissEph.GREG_CAL else SwissEph.JUL_CAL,
        )
    }
}
