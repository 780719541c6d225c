/*
 * Looks up items[index] and returns the content type computed for it.
 */
package cz.gartevik.johannes

internal class ContentTypeOf<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
