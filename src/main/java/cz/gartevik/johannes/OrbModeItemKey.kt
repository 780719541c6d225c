/*
 * Turns a list index into that OrbMode's key using the supplied function.
 */
package cz.gartevik.johannes

import cz.gartevik.johannes.domain.aspects.OrbMode

class OrbModeItemKey(
    private val key: (OrbMode) -> Any,
    private val items: List<OrbMode>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
