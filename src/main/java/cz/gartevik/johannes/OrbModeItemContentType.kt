/*
 * Maps a list index to the content type that the supplied function gives its OrbMode.
 */
package cz.gartevik.johannes

import cz.gartevik.johannes.domain.aspects.OrbMode

class OrbModeItemContentType(
    private val contentType: (OrbMode) -> Any?,
    private val items: List<OrbMode>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
