/*
 * Looks up the WheelReference at an index and returns the content type that the supplied function
 * assigns it.
 */
package cz.gartevik.johannes

import cz.gartevik.johannes.domain.wheel.WheelReference

class WheelReferenceItemContentType(
    private val contentType: (WheelReference) -> Any?,
    private val items: List<WheelReference>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
