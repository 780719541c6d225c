package cz.gartevik.johannes.engine

import android.content.Context
import cz.gartevik.johannes.domain.returns.ReturnSearch

/**
 * Predikční engine: v daném rozsahu data vrátí okamžiky, kdy rozdíl
 * ekliptických délek dvou prvků dosáhne zadaného úhlu.
 *
 * Knihovna Swiss Ephemeris je sdílená, takže vše běží pod [SwissEph.withLock].
 */
object PredictionCalculator {

    /**
     * Všechny události vztahu `první − druhý = angle` v intervalu.
     *
     * @param periodicWindow volitelný periodický filtr; null vrátí vše.
     * @param longitudeWindow volitelné pásmo ekliptické délky prvního prvku:
     *   drží jen události, jejichž první délka leží v [target ± orb]. Null vrátí vše.
     */
    fun events(
        context: Context,
        first: PredictionBody,
        second: PredictionBody,
        angle: Double,
        fromJd: Double,
        toJd: Double,
        periodicWindow: PeriodicWindow? = null,
        longitudeWindow: LongitudeWindow? = null,
    ): List<PredictionEvent> {
        // An empty or reversed interval is rejected before any ephemeris work.
        require(toJd > fromJd) { "Konec intervalu musí být za začátkem." }
        // Vztah tělesa k sobě samému je identicky nulový; pevné body se smí opakovat.
        require(first.id != second.id || first.isFixed || second.isFixed) {
            "Zvolte dva různé prvky."
        }

        // Runs before the first SwissEph call below.
        EphemerisAssets.install(context.applicationContext)

        // Krok hledání ve dnech: zhruba 3° vzájemného pohybu, omezeno na 0,1–10 dne.
        val step = (3.0 / (PredictionBody.maxSpeed(first.id) + PredictionBody.maxSpeed(second.id)))
            .coerceIn(0.1, 10.0)
        // Computed once outside the lambdas, so every evaluation only subtracts it.
        val target = ReturnSearch.gn18(angle)

        // Search, refinement and final positions all hold one lock, so no other caller's SwissEph
        // calls fall between them.
        return SwissEph.withLock {
            // Step: Sun with Moon gives 3 / 16.53 ≈ 0.18 days; two zero-speed points give
            // 3 / 0.0 = Infinity, capped at 10. The search starts two steps early, since it skips
            // a crossing before its second step, and ends two steps late.
            val roots = ReturnSearch.zeros(fromJd - 2 * step, toJd + 2 * step, step) { jd ->
                val a = longitude(jd, first)
                val b = longitude(jd, second)
                ReturnSearch.gn18(a - b - target)
            }

            // Refined times outside fromJd..toJd are dropped by the first filter.
            roots.map { root ->
                val jdUt = ReturnSearch.refine(root) { jd ->
                    val a = position(jd, first)
                    val b = position(jd, second)
                    // Same difference as in the search, paired with the relative speed; fixed
                    // points add zero speed.
                    ReturnSearch.gn18(a.longitude - b.longitude - target) to
                        (a.longitudeSpeed - b.longitudeSpeed)
                }
                val pa = position(jdUt, first)
                val pb = position(jdUt, second)
                PredictionEvent(
                    jdUt = jdUt,
                    firstLongitude = pa.longitude,
                    secondLongitude = pb.longitude,
                    firstLatitude = pa.latitude,
                    secondLatitude = pb.latitude,
                    firstDeclination = declination(jdUt, first),
                    secondDeclination = declination(jdUt, second),
                )
            }.filter { it.jdUt in fromJd..toJd }
             .filter { periodicWindow == null ||
                 ReturnSearch.withinPeriodicWindow(
                     it.jdUt, periodicWindow.referenceJd,
                     periodicWindow.periodDays, periodicWindow.windowDays,
                 ) }
             // Ekliptická délka prvního prvku leží v zadaném pásmu.
             .filter { longitudeWindow == null ||
                 ReturnSearch.withinLongitudeWindow(
                     it.firstLongitude, longitudeWindow.targetLongitude, longitudeWindow.orb,
                 ) }
        }
    }

    // Nulová pozice jarního bodu; zároveň vzor pro pevné body.
    private val vernal = Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0)

    private fun position(jd: Double, body: PredictionBody): Position = when {
        // Position holds only vals, so one shared instance serves every call.
        body.isVernalPoint -> vernal
        // Pevný bod je kopie vernalu jen s vlastní délkou, bez rychlosti.
        body.isFixed -> vernal.copy(longitude = body.fixedLongitude!!)
        else -> SwissEph.calcUt(jd, body.id)
    }

    private fun longitude(jd: Double, body: PredictionBody): Double = position(jd, body).longitude

    // Příznaky 2050 = SEFLG_SWIEPH | SEFLG_EQUATORIAL: šířka je pak deklinace.
    private fun declination(jd: Double, body: PredictionBody): Double =
        if (body.isVernalPoint || body.isFixed) 0.0
        else SwissEph.calcUt(jd, body.id, 2050).latitude
}
