package cz.gartevik.johannes.domain.returns

/**
 * Hledání návratů. Kořeny úhlové diference se hledají skenem s daným krokem
 * a zpřesňují parabolickou interpolací ([optim]) nebo Newtonovou metodou ([refine]).
 */
object ReturnSearch {

    /**
     * Proloží parabolu třemi rovnoměrně rozloženými body a vrátí její kořen
     * poblíž [x2]. Vrací `null`, nejsou-li body rovnoměrně rozloženy nebo
     * parabola nemá reálný kořen.
     */
    fun optim(x1: Double, y1: Double, x2: Double, y2: Double, x3: Double, y3: Double): Double? {
        val e = x2 - x1
        if (kotlin.math.abs(x3 - x2 - e) > 0.0001) return null
        val c = y2
        // With t = x − x2, b is the central-difference slope and a half the second difference over
        // e², fitting y = a·t² + b·t + c; e.g. (0,3),(1,1),(2,−1) gives b = −2, a = 0, root 1.5.
        val b = (y2 - y1 + (y3 - y2)) / e / 2.0
        val a = (y3 - y2 - (y2 - y1)) / e / e / 2.0
        if (kotlin.math.abs(a) < 1E-7) return -c / b + x2
        val d = b * b - 4 * a * c
        if (d < 0) return null
        val z = -b
        val z1 = (z + kotlin.math.sqrt(d)) / a / 2.0
        // The + root is taken only when it lies between x2 and x3; otherwise the − root is
        // returned, wherever it falls.
        return if (z1 > 0 && z1 < e) x2 + z1 else x2 + (z - kotlin.math.sqrt(d)) / a / 2.0
    }

    /**
     * Najde kořeny [difference] v intervalu [[from], [to]] krokem [step] dnů.
     * Přechod nulou se počítá jen tam, kde skok v diferenci není >= 180° (jinak jde
     * o přeskok mezi −180° a 180°).
     */
    fun zeros(from: Double, to: Double, step: Double, difference: (Double) -> Double): List<Double> {
        require(step > 0) { "krok musí být kladný" }
        val times = generateSequence(from) { it + step }.takeWhile { it <= to + 1e-9 }.toList()
        if (times.size < 3) return emptyList()
        val y = times.map(difference)
        val out = ArrayList<Double>()
        // Starts at 1 because the parabola needs the sample before the crossing, so a sign change
        // between the first two samples is not examined.
        for (i in 1..times.size - 2) {
            val y0 = y[i]; val y1 = y[i + 1]
            val cross = (y0 > 0 && y1 < 0) || (y0 < 0 && y1 > 0)
            // A sign flip of 180° or more, e.g. 170° to −170°, is the wrap between −180° and 180°,
            // not a zero. Exact zeros never count as crossings.
            if (cross && kotlin.math.abs(y0 - y1) < 180) {
                optim(times[i - 1], y[i - 1], times[i], y0, times[i + 1], y1)?.let { out.add(it) }
            }
        }
        return out
    }

    /**
     * Newtonovo-Raphsonovo zpřesnění JD návratu na [state]: opakuje
     * `JD -= Δ/rychlost`, dokud korekce neklesne pod toleranci nebo po [iterations].
     * [state] vrací `(úhlový zbytek v °, relativní rychlost v °/den)`.
     */
    fun refine(jd: Double, iterations: Int = 5, state: (Double) -> Pair<Double, Double>): Double {
        var current = jd
        repeat(iterations) {
            val (deltaDegrees, speedDegPerDay) = state(current)
            // Near-stationary motion would make the step huge, so the estimate is returned
            // uncorrected.
            if (kotlin.math.abs(speedDegPerDay) < 1e-9) return current
            val step = deltaDegrees / speedDegPerDay // dny pohybu
            current -= step
            if (kotlin.math.abs(step) < 1e-8) return current
        }
        return current
    }

    /**
     * `true`, je-li [jd] v okně ±[windowDays]/2 okolo periodického návratu s
     * periodou [periodDays] od [referenceJd].
     */
    fun withinPeriodicWindow(jd: Double, referenceJd: Double, periodDays: Double, windowDays: Double): Boolean {
        require(periodDays > 0) { "perioda musí být kladná" }
        // frac truncates toward zero, so a negative offset gives a negative fraction; abs makes
        // −10 and +10 days equal.
        val nearest = kotlin.math.abs(frac((jd - referenceJd) / periodDays))
        // Distance to the nearest return, e.g. fraction 0.97 of a 365.25-day period is 0.03 ·
        // 365.25 ≈ 11 days.
        val offsetDays = (if (nearest > 0.5) 1 - nearest else nearest) * periodDays
        return offsetDays < windowDays / 2.0
    }

    /**
     * `true`, je-li [longitude] v šířce orbis [orb] okolo úhlu [target]
     * (z libovolné strany).
     */
    fun withinLongitudeWindow(longitude: Double, target: Double, orb: Double): Boolean =
        kotlin.math.abs(gn18(target - longitude)) < orb

    private fun frac(x: Double) = x - x.toLong()

    /** Normalizace úhlu do (−180, 180]. */
    fun gn18(angle: Double): Double {
        // Kotlin % keeps the dividend's sign, so d lies in (−360, 360) before folding: 540 → 180,
        // −180 → 180, 190 → −170.
        var d = angle % 360.0
        if (d > 180.0) d -= 360.0
        if (d <= -180.0) d += 360.0
        return d
    }
}
