package cz.gartevik.johannes.domain.wheel

/**
 * Which chart(s) the wheel's aspect web is computed from.
 *
 * Automatic (the default) uses the mutual aspects of the outer and inner
 * rings when there is an outer chart, otherwise the inner chart's own aspects.
 */
public enum class WheelAspectSource(public val code: Int, public val title: String) {
    /** Mutual aspects of the outer and inner charts. */
    MUTUAL(0, "Vzájemné aspekty"),
    /** Aspects within the inner chart only. */
    INNER(1, "Aspekty vnitř. hor."),
    /** Aspects within the outer chart only. */
    OUTER(2, "Aspekty vnějš. hor."),
    /** Automatic — outer-ring ↔ inner-ring mutual aspects, or the inner chart alone without an outer ring. */
    AUTOMATIC(3, "Automatické aspekty");

    public companion object {
        /** The source for a persisted code, defaulting to Automatic on an unknown code. */
        public fun fromCode(code: Int?): WheelAspectSource = entries
            .firstOrNull { it.code == code }
            ?: AUTOMATIC
    }
}
