/*
 * Defines the revolution kinds, each with a display label and flags for the inputs it requires
 * (first planet, second planet, angle, date); needsDate defaults to true and the others to false.
 */
package cz.gartevik.johannes.domain.returns

/** Typy návratových revolucí. */
enum class RevolutionKind(
    val label: String,
    val needsFirst: Boolean = false,
    val needsSecond: Boolean = false,
    val needsAngle: Boolean = false,
    val needsDate: Boolean = true,
) {
    NORMAL("Normální revoluce", needsFirst = true),
    PARTIAL("Parciální revoluce", needsFirst = true, needsAngle = true),
    SOLILUNAR("Solilunární revoluce"),
    TWO_TRANSITING("Revoluce 2 tranz. planet", needsFirst = true, needsSecond = true),
    DIURNAL_NATAL("Diurnál nativní"),
    DIURNAL_SOLAR("Diurnál solární"),
    DIURNAL_PROGRESSED("Diurnál progresivní"),
    TRANSIT_TO_RADIX("Úhel mezi tranz. a rad. planetou", needsFirst = true, needsSecond = true, needsAngle = true),
    INGRESS("Ingresy", needsFirst = true, needsAngle = true),
    /**
     * This is the only kind that needs no date.
     */
    LUNATION_NATAL("Lunační nativita", needsDate = false);

    /**
     * These three kinds have no angular target, so Revolutions.target throws for them.
     */
    val isDiurnal: Boolean get() = this == DIURNAL_NATAL || this == DIURNAL_SOLAR || this == DIURNAL_PROGRESSED
}
