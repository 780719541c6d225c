/*
 * Lists aspect types with their titles and exact angles in degrees. Declaration order matters:
 * isMajor and MAJOR both rely on the first five entries, and aspect lists are sorted by ordinal,
 * so reordering entries changes the major set and the output order.
 */
package cz.gartevik.johannes.domain.aspects

/** Aspect types with their angles; the first five are the major ones. */
enum class AspectType(val title: String, val angle: Double) {
    CONJUNCTION("Konjunkce", 0.0),
    OPPOSITION("Opozice", 180.0),
    TRINE("Trigon", 120.0),
    SQUARE("Kvadratura", 90.0),
    SEXTILE("Sextil", 60.0),
    QUINTILE("Kvintil", 72.0),
    BIQUINTILE("Bikvintil", 144.0),
    OCTILE("Oktil", 45.0),
    TRIOCTILE("Trioktil", 135.0),
    NOVILE("Novil", 40.0),
    BINOVILE("Binovil", 80.0),
    QUADRINOVILE("Kvartinovil", 160.0),
    SEMISEXTILE("Semisextil", 30.0),
    QUINCUNX("Kvinkunx", 150.0),
    DECILE("Decil", 36.0),
    TRIDECILE("Tridecil", 108.0),
    SEPTILE("Septil", 51.43),
    BISEPTILE("Biseptil", 102.85),
    TRISEPTILE("Triseptil", 154.28),
    UNDECILE("Undecil", 32.73),
    BIUNDECILE("Biundecil", 65.45),
    TRIUNDECILE("Triundecil", 98.18),
    QUADRIUNDECILE("Kvartiundecil", 130.91),
    QUINUNDECILE("Kvinundecil", 163.63);

    /**
     * Must agree with MAJOR's take(5) when entries change.
     */
    val isMajor: Boolean get() = ordinal < 5
    /**
     * For example, "Kvadratura" gives "kvadratura".
     */
    val fileName: String get() = title.lowercase()

    companion object {
        val MAJOR: List<AspectType> = entries.take(5)
    }
}
