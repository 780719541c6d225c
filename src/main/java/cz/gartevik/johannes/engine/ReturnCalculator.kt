package cz.gartevik.johannes.engine

import android.content.Context
import cz.gartevik.johannes.domain.output.JohannesFormat
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixRequest
import cz.gartevik.johannes.domain.returns.ReturnSearch
import cz.gartevik.johannes.domain.returns.RevolutionKind
import cz.gartevik.johannes.domain.returns.RevolutionTarget
import cz.gartevik.johannes.domain.returns.Revolutions
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.min

/**
 * Kalkulačka revolucí nad [SwissEph]. Okamžiky jsou juliánská data v UT.
 */
object ReturnCalculator {

    private const val HCKOEF = 0.002737909350795

    /**
     * Okamžiky revoluce ze zadaného okna v UT JD, seřazené.
     */
    fun moments(
        context: Context,
        radix: RadixChart,
        request: RevolutionRequest,
        fromJd: Double,
        toJd: Double,
    ): List<Double> {
        EphemerisAssets.install(context.applicationContext)
        if (request.kind.isDiurnal) {
            return diurnalMoments(context, radix, request.kind, fromJd, toJd)
        }

        // Lunace k natálnímu: okno určuje Revolutions.lunationWindow podle radixu.
        val (effFromJd, effToJd) = if (request.kind == RevolutionKind.LUNATION_NATAL) {
            // For this kind the window comes only from the radix, and fromJd and toJd are ignored.
            val window = Revolutions.lunationWindow(radix.julianDayUt)
            window.first to window.second
        } else fromJd to toJd

        require(effToJd > effFromJd) { "Konec okna musí být za začátkem." }
        val base = Revolutions.target(request.kind, radix, request.first, request.second, request.angle)

        // Částečná revoluce: cílové úhly podle délky zvoleného bodu radixu.
        val targets = if (request.kind == RevolutionKind.PARTIAL) {
            // Throws NoSuchElementException if the radix has no point with this id.
            val point = radix.points.first { it.id == request.first }
            Revolutions.partialTargets(point.longitude, request.angle)
        } else listOf(base.angle)

        // Samotný výpočet drží zámek SwissEph.
        return SwissEph.withLock {
            // Each partial target is searched separately. The concatenated roots are filtered back
            // to the window and then sorted across targets.
            targets
                .flatMap { zerosOf(base.copy(angle = it), effFromJd, effToJd) }
                .filter { it in effFromJd..effToJd }
                .sorted()
        }
    }

    /** První okamžik revoluce od [fromJd] (výjimka, kdyby se v okně nenašel). */
    fun nextMoment(
        context: Context,
        radix: RadixChart,
        request: RevolutionRequest,
        fromJd: Double,
    ): Double {
        EphemerisAssets.install(context.applicationContext)
        // Lunace k natálnímu se hledá v 60denním okně, ostatní podle searchWindow.
        val toJd = fromJd + if (request.kind == RevolutionKind.LUNATION_NATAL) 60.0
            else searchWindow(request)
        return moments(context, radix, request, fromJd, toJd).firstOrNull()
            ?: error("${request.label(radix)}: v okně se okamžik nenašel.")
    }

    /**
     * Revoluční horoskop k danému okamžiku (UT JD) na zadaném místě, pojmenovaný
     * podle revoluce.
     */
    fun chartAt(
        context: Context,
        radix: RadixChart,
        request: RevolutionRequest,
        jdUt: Double,
        place: RadixRequest,
    ): RadixChart = RadixCalculator.calculateAt(
        context,
        RadixCalculator.requestAt(jdUt, place),
        jdUt,
        request.label(radix),
    )

    /** Pohodlná zkratka: první revoluční horoskop od [fromJd]. */
    fun revolution(
        context: Context,
        radix: RadixChart,
        request: RevolutionRequest,
        fromJd: Double,
        place: RadixRequest,
    ): RadixChart = chartAt(context, radix, request, nextMoment(context, radix, request, fromJd), place)

    /** Průměrná rychlost těla z [JohannesFormat.averageSpeed]; chybějící = 1,0. */
    private fun searchWindowAverage(bodyId: Int): Double =
        JohannesFormat.averageSpeed[bodyId] ?: 1.0

    /**
     * Délka okna hledání od fromJd: 1,3násobek periody revoluce plus 5 dní,
     * oseknutá do mezí 30 až 120 000 dní.
     */
    private fun searchWindow(request: RevolutionRequest): Double {
        val synodicDays = when (request.kind) {
            RevolutionKind.SOLILUNAR -> 29.6
            RevolutionKind.TWO_TRANSITING -> 360.0 /
                abs(searchWindowAverage(request.first) - searchWindowAverage(request.second))
                    .coerceAtLeast(0.002)
            // Angle 90 gives a quarter of the period. Angle 0 still gives 1/360 of it.
            RevolutionKind.PARTIAL -> 360.0 / searchWindowAverage(request.first) *
                (abs(request.angle) / 360.0).coerceAtLeast(1.0 / 360.0)
            else -> 360.0 / searchWindowAverage(request.first)
        }
        // For example, SOLILUNAR gives 29.6 × 1.3 + 5 = 43.48 days, and an average speed of 1.0
        // gives 473 days.
        return (synodicDays * 1.3 + 5.0).coerceIn(30.0, 120_000.0)
    }

    /** Okamžiky v okně, kdy vzdálenost těles minus cílový úhel prochází nulou, zpřesněné. */
    private fun zerosOf(target: RevolutionTarget, fromJd: Double, toJd: Double): List<Double> {
        // Krok mřížky podle maximální rychlosti těles.
        val step = (3.0 / (PredictionBody.maxSpeed(target.first) +
            (target.second?.let { PredictionBody.maxSpeed(it) } ?: 0.0))).coerceIn(0.1, 10.0)
        val function = { jd: Double ->
            val operand1 = longitude(jd, target.first)
            val operand2 = target.second?.let { longitude(jd, it) } ?: 0.0
            ReturnSearch.gn18(operand1 - operand2 - target.angle)
        }
        // The grid reaches two steps past each end so roots near the edges are still bracketed.
        // Callers must filter back to the window, as moments() and returnsInWindow() do.
        return ReturnSearch.zeros(fromJd - 2 * step, toJd + 2 * step, step, function)
            .map { root ->
                ReturnSearch.refine(root) { jd ->
                    val operand1 = SwissEph.calcUt(jd, target.first)
                    val operand2 = target.second?.let { SwissEph.calcUt(jd, it) }
                    val offset = operand1.longitude - (operand2?.longitude ?: 0.0) - target.angle
                    // The second value is the rate of the offset, the difference of the two
                    // longitude speeds. With no second body the first body's speed is used alone.
                    ReturnSearch.gn18(offset) to (operand1.longitudeSpeed - (operand2?.longitudeSpeed ?: 0.0))
                }
            }
    }

    /** Ekliptikální délka tělesa v UT [jd]. */
    private fun longitude(jd: Double, bodyId: Int): Double =
        SwissEph.calcUt(jd, bodyId).longitude

    // — Diurnální (denní) revoluce —————————————————————————————————————————————

    /** Hodinový úhel Slunce (h) v UT [jd] pro zadanou zeměpisnou délku. */
    private fun sunHourAngle(jd: Double, longitude: Double): Double {
        val mc = SwissEph.siderealTime(jd) + longitude / 15.0
        // Degrees are divided by 15 to get hours, matching the sidereal time.
        val sunHours = SwissEph.calcUt(jd, SwissEph.SUN, 2050).longitude / 15.0
        return Revolutions.norm24(mc - sunHours)
    }

    /** RAMC (hodiny) zadané délky v okamžiku [jd] — hvězdný čas v místě. */
    private fun ramcHours(jd: Double, longitude: Double): Double =
        Revolutions.norm24(SwissEph.siderealTime(jd) + longitude / 15.0)

    private fun sunRaHours(jd: Double): Double = SwissEph.calcUt(jd, SwissEph.SUN, 2050).longitude / 15.0

    /**
     * Okamžiky diurnální (denní) revoluce z [fromJd, toJd] (UT).
     */
    fun diurnalMoments(
        context: Context,
        radix: RadixChart,
        kind: RevolutionKind,
        fromJd: Double,
        toJd: Double,
    ): List<Double> {
        EphemerisAssets.install(context.applicationContext)
        require(kind.isDiurnal) { "Není diurnál: $kind" }
        // Unlike moments(), an empty window with toJd == fromJd is allowed.
        require(toJd >= fromJd) { "Konec okna musí být za začátkem." }

        val lon = radix.request.longitude
        // Body 0 is the Sun, as in the sunHourAngle calls.
        val solarRequest = RevolutionRequest(RevolutionKind.NORMAL, SwissEph.SUN)
        return SwissEph.withLock {
            when (kind) {
                // Natální diurnálka: drží hodinový úhel Slunce z narození.
                RevolutionKind.DIURNAL_NATAL ->
                    dailyHourAngle(sunHourAngle(radix.julianDayUt, lon), radix.julianDayUt, fromJd, toJd, lon)

                // Drží hodinový úhel Slunce poslední solární revoluce, nejvýš rok po ní.
                RevolutionKind.DIURNAL_SOLAR -> {
                    // Solar returns lie about 365.24 days apart, so the search reaches 366 days back.
                    val solar = moments(context, radix, solarRequest, fromJd - 366.0, fromJd)
                        .lastOrNull() ?: error("Solární revoluce před datem se nenašla.")
                    // The window is cut to one year after the solar return used as reference.
                    dailyHourAngle(sunHourAngle(solar, lon), solar, fromJd, min(toJd, solar + 365.0), lon)
                }

                // Mezi solární revolucí před datem a po něm s interpolovaným RAMC.
                RevolutionKind.DIURNAL_PROGRESSED -> {
                    // A window of ±366 days gets both neighbouring solar returns from one search.
                    // t1 is strictly before fromJd, and t2 is at or after it.
                    val solars = moments(context, radix, solarRequest, fromJd - 366.0, fromJd + 366.0)
                    val t1 = solars.lastOrNull { it < fromJd } ?: error("Solární revoluce před datem se nenašla.")
                    val t2 = solars.firstOrNull { it >= fromJd } ?: error("Solární revoluce po datu se nenašla.")
                    progressedDiurnals(t1, t2, fromJd, toJd, lon)
                }
                else -> emptyList()
            }
        }
    }

    private fun frac(x: Double): Double = x - floor(x)

    /**
     * Denní okamžiky s hodinovým úhlem Slunce [reference]: výchozí čas dne je čas
     * [referenceJd], každý den se zpřesní trojí korekcí.
     */
    private fun dailyHourAngle(
        reference: Double, referenceJd: Double, from: Double, to: Double, lon: Double,
    ): List<Double> {
        // Each day starts at the reference's time of day. For example, from = 2460000.3 and a
        // reference fraction of 0.75 start at 2460000.75. Because the day comes from floor(from),
        // a corrected moment can lie before from, or past to, and is then left out.
        var t = floor(from) + frac(referenceJd)
        val out = mutableListOf<Double>()
        while (t <= to) {
            // Three fixed correction passes, with no convergence test.
            repeat(3) { t -= Revolutions.diurnalCorrectionDays(reference, sunHourAngle(t, lon)) }
            if (t in from..to) out += t
            // The next day's guess is this day's corrected result plus one day.
            t += 1.0
        }
        return out
    }

    /**
     * Diurnální sekundární progrese: RAMC interpolované mezi solárními revolucemi
     * [t1, t2]; okamžik se dohledá nejvýš 20 iteracemi s krokem
     * Δt = ΔRAMC (hodin) / 24 / 1,00274 dne.
     */
    private fun progressedDiurnals(t1: Double, t2: Double, from: Double, to: Double, lon: Double): List<Double> {
        val ramc1 = ramcHours(t1, lon)
        val ramc2 = ramcHours(t2, lon)
        val sun1 = sunRaHours(t1)
        // The time of day starts at the mean of both fractions. For example, fractions 0.2 and 0.6
        // start at 0.4.
        var t = floor(from) + (frac(t1) + frac(t2)) / 2.0
        val out = mutableListOf<Double>()
        // Moments never run past the next solar return t2, even when toJd is later.
        while (t <= to && t <= t2) {
            for (i in 0 until 20) {
                // t2 > t1 always holds here, because t1 < fromJd <= t2, so the fraction never
                // divides by zero.
                val ramcProgressed = Revolutions.progressedRamc(ramc1, ramc2, sun1, sunRaHours(t), (t - t1) / (t2 - t1))
                val err = Revolutions.norm12(ramcHours(t, lon) - ramcProgressed)
                // err is in hours. For example, err = 0.5 moves t back by 0.5 / 24 /
                // 1.002737909350795 ≈ 0.02078 days.
                t -= err / 24.0 / 1.002737909350795
                // The loop stops once |err| < 0.001 h (3.6 s), after applying the last correction.
                // Otherwise it ends after 20 passes with whatever t it reached.
                if (abs(err) < 0.001) break
            }
            // As in dailyHourAngle, a moment corrected to before from or past to is left out.
            if (t in from..to) out += t
            t += 1.0
        }
        return out
    }

    // — Návraty ———————————————————————————————————————————————————————————————————

    /** První návrat tělesa [kind] od [fromJd], s cílovou délkou posunutou o [partialAngle]. */
    fun nextReturn(
        context: Context,
        radix: RadixChart,
        kind: ReturnKind,
        fromJd: Double,
        place: RadixRequest,
        partialAngle: Double = 0.0,
    ): RadixChart {
        // partialAngle exactly 0.0 selects NORMAL. The request is used only for the chart label.
        val request = RevolutionRequest(
            kind = if (partialAngle == 0.0) RevolutionKind.NORMAL else RevolutionKind.PARTIAL,
            first = kind.bodyId,
            angle = partialAngle,
        )
        // Cílová délka: radixová délka tělesa + partialAngle.
        val longitude = radix.points.first { it.id == kind.bodyId }.longitude
        val base = RevolutionTarget(
            kind.bodyId,
            null,
            ReturnSearch.gn18(longitude + partialAngle),
        )
        // For example, a period of 365.25 days gives a horizon of about 420 days.
        val horizon = kind.periodDays * 1.15
        // The grid overshoots the window, so roots before fromJd are dropped and the earliest
        // remaining one is taken.
        val moment = SwissEph.withLock {
            zerosOf(base, fromJd, fromJd + horizon)
        }.filter { it >= fromJd }.minOrNull()
            ?: error("Návrat ${kind.title} se v okně nenašel.")
        return RadixCalculator.calculateAt(
            context, RadixCalculator.requestAt(moment, place),
            moment, request.label(radix),
        )
    }

    /** Všechny okamžiky návratu v okně, seřazené. */
    fun returnsInWindow(
        context: Context,
        radix: RadixChart,
        kind: ReturnKind,
        fromJd: Double,
        toJd: Double,
        partialAngle: Double = 0.0,
    ): List<Double> {
        EphemerisAssets.install(context.applicationContext)
        val longitude = radix.points.first { it.id == kind.bodyId }.longitude
        val base = RevolutionTarget(
            kind.bodyId,
            null,
            ReturnSearch.gn18(longitude + partialAngle),
        )
        return SwissEph.withLock {
            // The filter removes roots found in the widened grid margins.
            zerosOf(base, fromJd, toJd).filter { it in fromJd..toJd }.sorted()
        }
    }

    /** Horoskop návratového okamžiku [jdUt]. */
    fun chartAt(
        context: Context,
        radix: RadixChart,
        kind: ReturnKind,
        jdUt: Double,
        place: RadixRequest,
        partialAngle: Double = 0.0,
    ): RadixChart = RadixCalculator.calculateAt(
        context, RadixCalculator.requestAt(jdUt, place),
        jdUt,
        kind.label + (if (partialAngle == 0.0) "" else " ${"%.0f".format(partialAngle)}°"),
    )

    // — Sluneční návrat ————————————————————————————————————————————————————————

    /**
     * Sluneční návrat pro rok [year]; hledá se od 5 dní před narozeninami
     * (posunutými podle [partialAngle]).
     */
    fun solarReturn(
        context: Context,
        radix: RadixChart,
        year: Int,
        place: RadixRequest,
        partialAngle: Double = 0.0,
    ): RadixChart {
        val request = radix.request
        // The Gregorian flag (1 or 0) is chosen for this year's date by the radix calendar system.
        val useGregorian = if (request.calendarSystem.usesGregorianCalendar(
            year, request.month, request.day,
        )) SwissEph.GREG_CAL else SwissEph.JUL_CAL
        val localHour = request.localDecimalHour - request.utcOffsetHours
        // The search starts 5 days before the birthday, so a return falling slightly earlier is
        // not missed. Angle 90 shifts the start by a quarter of the solar period.
        val guess = SwissEph.julday(
            CalendarSystem.ephemerisYear(year), request.month, request.day,
            localHour, useGregorian,
        ) - 5.0 + (partialAngle / 360.0) * ReturnKind.SOLAR.periodDays
        return nextReturn(context, radix, ReturnKind.SOLAR, guess, place, partialAngle)
    }

    /** UT JD narozenin v roce [year]. */
    fun birthdayJd(radix: RadixChart, year: Int): Double {
        val request = radix.request
        val useGregorian = if (request.calendarSystem.usesGregorianCalendar(
            year, request.month, request.day,
        )) SwissEph.GREG_CAL else SwissEph.JUL_CAL
        val localHour = request.localDecimalHour - request.utcOffsetHours
        // This is the same instant solarReturn builds, without the 5-day lead or the partial
        // shift.
        return SwissEph.julday(
            CalendarSystem.ephemerisYear(year), request.month, request.day,
            localHour, useGregorian,
        )
    }
}
