/*
 * Resolves an index to its WheelReference, then to the key that the supplied function gives it.
 */
package cz.gartevik.johannes

import cz.gartevik.johannes.domain.wheel.WheelReference

class WheelReferenceItemKey(
    private val key: (WheelReference) -> Any,
    private val items: List<WheelReference>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
