/*
 * Builds an astrological chart from a date, time and place request by driving the SwissEph
 * wrapper. calculate validates the request, installs the ephemeris assets and turns local time
 * into a UT Julian day through julianDayUt. It then hands that day to calculateAt, which makes
 * every ephemeris call inside SwissEph.withLock and collects geocentric points, angle points,
 * house cusps and heliocentric points into a RadixChart. requestAt goes the other way, turning a
 * Julian day back into a request in UTC. The choice between the Gregorian and Julian calendars
 * always comes from the request's own calendar system and date.
 */
package cz.gartevik.johannes.engine

import android.content.Context
import cz.gartevik.johannes.domain.radix.CalendarSystem
import cz.gartevik.johannes.domain.radix.Coordinates
import cz.gartevik.johannes.domain.radix.Equatorial
import cz.gartevik.johannes.domain.radix.JohannesPoints
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.radix.RadixPoint
import cz.gartevik.johannes.domain.radix.RadixRequest
import kotlin.math.abs
import kotlin.math.roundToInt

object RadixCalculator {

    // Tělesa, pro která se počítá geocentrická planetárka (ID indexují swe_calc_ut).
    private val bodies = listOf(
        0 to "Slunce",
        1 to "Měsíc",
        2 to "Merkur",
        3 to "Venuše",
        4 to "Mars",
        5 to "Jupiter",
        6 to "Saturn",
        7 to "Uran",
        8 to "Neptun",
        9 to "Pluto",
        10 to "Střední dračí hlava",
        11 to "Okamžitá dračí hlava",
        12 to "Černá Luna",
        15 to "Chiron"
    )

    // Heliocentrické planetární polohy z běžné efemeridy Swiss Ephemeris.
    private val heliocentricBodies = listOf(
        2 to "Merkur",
        3 to "Venuše",
        14 to "Země",
        4 to "Mars",
        5 to "Jupiter",
        6 to "Saturn",
        7 to "Uran",
        8 to "Neptun",
        9 to "Pluto"
    )

    /** Sestaví klasický Johannesův radix pro zadané datum, místo a čas. */
    fun calculate(
        context: Context,
        request: RadixRequest,
        kind: String = "Radix"
    ): RadixChart {
        // Validation runs before any ephemeris work, so out-of-range input fails through require
        // with an IllegalArgumentException and nothing is installed.
        validate(request)
        EphemerisAssets.install(context.applicationContext)
        return calculateAt(context, request, julianDayUt(request), kind)
    }

    /** Juliánské datum v UT odpovídající lokálnímu času požadavku. */
    fun julianDayUt(request: RadixRequest): Double {
        // Subtracting the offset moves local time to UT; for example 14.5 local with offset 2.0
        // gives 12.5. The result may fall below 0 or reach 24 and is passed on as is, with no date
        // roll-over here.
        val hourDecimal =
            request.localDecimalHour - request.utcOffsetHours
        // The year goes through CalendarSystem.ephemerisYear rather than being used raw, and the
        // calendar flag decides how julday reads the date.
        return SwissEph.julday(
            CalendarSystem.ephemerisYear(request.year),
            request.month,
            request.day,
            hourDecimal,
            calendarFlag(request)
        )
    }

    /**
     * The flag depends on the request's own date, so a calendar system can switch between Julian
     * and Gregorian at a date it defines.
     */
    private fun calendarFlag(request: RadixRequest): Int {
        return if (
            request.calendarSystem.usesGregorianCalendar(
                request.year,
                request.month,
                request.day
            )
        ) {
            SwissEph.GREG_CAL
        } else {
            SwissEph.JUL_CAL
        }
    }

    /** Vrátí kopii požadavku s datem a časem v UTC odpovídajícím Juliánskému datu. */
    fun requestAt(
        jdUt: Double,
        base: RadixRequest
    ): RadixRequest {
        // The calendar comes from the base request's date, not from jdUt, so the decoded date uses
        // the base calendar even if jdUt falls on the other side of a switch.
        val values = SwissEph.revjul(
            jdUt,
            if (
                base.calendarSystem.usesGregorianCalendar(
                    base.year,
                    base.month,
                    base.day
                )
            ) {
                SwissEph.GREG_CAL
            } else {
                SwissEph.JUL_CAL
            }
        )
        // values holds year, month, day and decimal hour, in the order read below.
        val astronomicalYear = values[0].toInt()
        // Years at or before zero are shifted down by one, so astronomical 0 becomes -1 and -1
        // becomes -2.
        val year = if (astronomicalYear <= 0) {
            astronomicalYear - 1
        } else {
            astronomicalYear
        }
        // Hours become whole minutes, so 12.508 h gives 750.48, then 750, then 12:30. Because of
        // the clamp, 23.999 h rounds to 1440 and ends as 1439 (23:59) rather than spilling into
        // the next day.
        val totalMinutes = (values[3] * 60.0)
            .roundToInt()
            .coerceIn(0, 1_439)
        // With the offset set to 0.0 the copy states UTC, and fields not listed here, such as
        // place and house system, stay as in base.
        return base.copy(
            year = year,
            month = values[1].toInt(),
            day = values[2].toInt(),
            localHour = totalMinutes / 60,
            localMinute = totalMinutes % 60,
            utcOffsetHours = 0.0
        )
    }

    /** Sestaví chart pro již přepočítaný univerzální čas. */
    fun calculateAt(
        context: Context,
        request: RadixRequest,
        jdUt: Double,
        kind: String = "Radix"
    ): RadixChart {
        EphemerisAssets.install(context.applicationContext)
        val requestedSystem = request.houseSystem
        // Above 65° of latitude, 'P' or 'K' is replaced by 'E'. For example latitude -70 with 'P'
        // gives 'E', and the warning below then notes it. Other systems pass through at any
        // latitude.
        val effectiveSystem =
            if (abs(request.latitude) > 65.0 && requestedSystem in setOf('P', 'K')) {
                'E' // ekvální domy z bodu AC
            } else {
                requestedSystem
            }

        // Volání Swiss Ephemeris probíhají pod společným zámkem.
        return SwissEph.withLock {
            // Sklon ekliptiky (SE_ECL_NUT), potřebný pro převod ekliptických bodů na rovníkové souřadnice.
            val eclipticNutation = SwissEph.calcUt(jdUt, SwissEph.ECL_NUT, SwissEph.FLG_SWIEPH)
            // The obliquity is read from the longitude slot of the ECL_NUT result and feeds
            // eclipticPoint and the chart.
            val obliquity = eclipticNutation.longitude
            // Chiron has no Moshier fallback, so it is left out where the ephemeris files do not reach.
            val planets = bodies.filter { (id, _) -> id != SwissEph.CHIRON || EphemerisAssets.covers(jdUt) }.map { (id, name) ->
                val p = SwissEph.calcUt(jdUt, id)
                val eq = SwissEph.calcUt(jdUt, id, 2050)
                RadixPoint(
                    id = id, name = name,
                    longitude = p.longitude, latitude = p.latitude,
                    speed = p.longitudeSpeed,
                    equatorial = Equatorial(eq.longitude, eq.latitude),
                    distanceAu = p.distanceAu
                )
            }

            val houses = SwissEph.housesEx(jdUt, request.latitude, request.longitude, effectiveSystem)
            val asc = houses.ascmc[SwissEph.ASC]
            // first would throw if the body were absent, but only Chiron is ever filtered out, so
            // Sun and Moon are always present.
            val sun = planets.first { it.id == SwissEph.SUN }.longitude
            val moon = planets.first { it.id == SwissEph.MOON }.longitude
            // Úhlové body a Johannesovy Partes.
            val angles = listOf(
                eclipticPoint(obliquity, JohannesPoints.VERTEX, "Vertex", houses.ascmc[SwissEph.VERTEX]),
                eclipticPoint(obliquity, JohannesPoints.PART_OF_FORTUNE, "Bod štěstí",
                    JohannesPoints.partOfFortune(asc, sun, moon)),
                eclipticPoint(obliquity, JohannesPoints.PART_OF_SPIRIT, "Bod duchovna",
                    JohannesPoints.partOfSpirit(asc, sun, moon))
            )
            // Heliocentric points use flag value 266, include Earth (id 14) and are built without
            // equatorial coordinates.
            val heliocentric = heliocentricBodies.map { (id, name) ->
                val p = SwissEph.calcUt(
                    jdUt,
                    id,
                    266
                )
                RadixPoint(
                    id = id, name = name,
                    longitude = p.longitude, latitude = p.latitude,
                    speed = p.longitudeSpeed,
                    distanceAu = p.distanceAu
                )
            }

            // points holds the geocentric bodies followed by the angle points, while heliocentric
            // ones stay in their own list.
            RadixChart(
                request = request,
                julianDayUt = jdUt,
                points = planets + angles,
                houseCusps = (1..12).map { houses.cusps[it] },
                ascendant = houses.ascmc[SwissEph.ASC],
                mediumCoeli = houses.ascmc[SwissEph.MC],
                houseSystemUsed = effectiveSystem,
                ephemerisVersion = SwissEph.version(),
                warning = listOfNotNull(
                    EphemerisAssets.varovaniMimoRozsah(jdUt),
                    if (effectiveSystem != requestedSystem) {
                        "Pro zeměpisnou šířku nad 65° byly podle původního Johannese " +
                            "použity ekvální domy."
                    } else {
                        null
                    }
                ).joinToString(" ").ifEmpty { null },
                armc = houses.ascmc[SwissEph.ARMC],
                obliquity = obliquity,
                heliocentric = heliocentric,
                kind = kind
            )
        }
    }

    /**
     * Latitude and speed are set to 0.0, since the point lies on the ecliptic.
     */
    private fun eclipticPoint(eps: Double, id: Int, name: String, longitude: Double): RadixPoint {
        val eq = Coordinates.toEquatorial(longitude, 0.0, eps)
        return RadixPoint(id, name, longitude, 0.0, 0.0, eq)
    }

    private fun validate(request: RadixRequest) {
        // The year is checked first, and then the calendar system checks month and day for that
        // year.
        require(request.year in -3000..5000) { "Rok je mimo podporovaný rozsah." }
        request.calendarSystem.validateDate(
            request.year,
            request.month,
            request.day
        )
        require(request.localHour in 0..23) { "Hodina musí být 0 až 23." }
        require(request.localMinute in 0..59) { "Minuta musí být 0 až 59." }
        require(request.localSecond in 0..59) { "Vteřina musí být 0 až 59." }
        // The offset may be fractional, such as 5.5, and every bound here is inclusive.
        require(request.utcOffsetHours in -14.0..14.0) { "Časové pásmo musí být −14 až +14 hodin." }
        require(request.latitude in -90.0..90.0) { "Zeměpisná šířka musí být −90 až +90°." }
        require(request.longitude in -180.0..180.0) { "Zeměpisná délka musí být −180 až +180°." }
    }
}
