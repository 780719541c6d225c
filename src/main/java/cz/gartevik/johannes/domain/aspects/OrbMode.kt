/*
 * Orb modes with one-letter codes; fromCode maps an unknown or null code to the fallback, ASPECT
 * by default.
 */
package cz.gartevik.johannes.domain.aspects

enum class OrbMode(val code: Char, val title: String) { ASPECT('A', "aspektární"), PLANET('P', "planetární");

    companion object { fun fromCode(code: Char?, fallback: OrbMode = ASPECT) = entries.firstOrNull { it.code == code } ?: fallback }
}
