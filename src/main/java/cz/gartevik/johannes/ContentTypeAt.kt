/*
 * Maps a list index to its item's content type.
 */
package cz.gartevik.johannes

internal class ContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
