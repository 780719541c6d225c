package cz.gartevik.johannes.engine

/**
 * Těleso (nebo pevný bod) vstupující do predikce.
 *
 * Jarní bod má id [VERNAL_POINT], radixové body id [NATAL] a pevnou
 * ekliptickou délku v [fixedLongitude].
 */
data class PredictionBody(
    val id: Int,
    val name: String,
    /** Pevná ekliptická délka; null u počítaných těles. */
    val fixedLongitude: Double? = null,
) {
    /**
     * Decided by id alone, so any body built with VERNAL_POINT counts, whatever its name.
     */
    val isVernalPoint: Boolean get() = id == VERNAL_POINT
    /**
     * The vernal point has no fixedLongitude, so it is not fixed; callers test isVernalPoint
     * separately.
     */
    val isFixed: Boolean get() = fixedLongitude != null

    companion object {
        /**
         * Negative ids stay clear of the computed ids 0–9, and maxSpeed gives 0.0 for both.
         */
        const val VERNAL_POINT: Int = -1

        const val NATAL: Int = -2

        /**
         * Every natal point shares id NATAL; two of them may still be paired because both are
         * fixed.
         */
        fun natal(name: String, longitude: Double): PredictionBody =
            PredictionBody(NATAL, "rad. $name", longitude)

        val ALL: List<PredictionBody> = listOf(
            PredictionBody(0, "Slunce"),
            PredictionBody(1, "Luna"),
            PredictionBody(2, "Merkur"),
            PredictionBody(3, "Venuše"),
            PredictionBody(4, "Mars"),
            PredictionBody(5, "Jupiter"),
            PredictionBody(6, "Saturn"),
            PredictionBody(7, "Uran"),
            PredictionBody(8, "Neptun"),
            PredictionBody(9, "Pluto"),
            PredictionBody(VERNAL_POINT, "Jarní bod"),
        )

        /** Maximální denní rychlost tělesa ve stupních, podle níž se volí krok hledání. */
        fun maxSpeed(id: Int): Double = when (id) {
            0 -> 1.03   // Slunce
            1 -> 15.5   // Luna
            2 -> 2.2    // Merkur
            3 -> 1.3    // Venuše
            4 -> 0.8    // Mars
            5 -> 0.25   // Jupiter
            6 -> 0.14   // Saturn
            7 -> 0.07   // Uran
            8 -> 0.04   // Neptun
            9 -> 0.04   // Pluto
            // Jarní bod a pevné body se nepohybují.
            else -> 0.0
        }
    }
}
