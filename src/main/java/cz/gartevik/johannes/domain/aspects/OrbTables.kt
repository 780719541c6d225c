/*
 * Groups the base, derived and mutual orb tables; OrbSet selects one table to read or to replace
 * in a copy.
 */
package cz.gartevik.johannes.domain.aspects

/**
 * Tři sady orbisů: základní, odvozená a vzájemná.
 */
data class OrbTables(val base: OrbTable, val derived: OrbTable, val mutual: OrbTable) {
    operator fun get(set: OrbSet): OrbTable = when (set) {
        OrbSet.BASE -> base
        OrbSet.DERIVED -> derived
        OrbSet.MUTUAL -> mutual
    }

    fun with(set: OrbSet, table: OrbTable): OrbTables = when (set) {
        OrbSet.BASE -> copy(base = table)
        OrbSet.DERIVED -> copy(derived = table)
        OrbSet.MUTUAL -> copy(mutual = table)
    }
}
