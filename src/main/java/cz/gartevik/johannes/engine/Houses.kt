package cz.gartevik.johannes.engine

/**
 * Výsledek výpočtu domů.
 *
 * @property cusps hrotové hodnoty indexované od 1.
 * @property ascmc osy; [0] ascendent, [1] MC.
 */
data class Houses(
    val cusps: DoubleArray,
    val ascmc: DoubleArray,
) {
    /**
     * ascmc must hold at least two values for these getters.
     */
    val ascendant: Double get() = ascmc[SwissEph.ASC]
    val midheaven: Double get() = ascmc[SwissEph.MC]

    /**
     * Overridden because data class equality compares arrays by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Houses) return false
        return cusps.contentEquals(other.cusps) && ascmc.contentEquals(other.ascmc)
    }

    override fun hashCode(): Int = cusps.contentHashCode() * 31 + ascmc.contentHashCode()
}
