/*
 * Applies the content-type function to the item at a given index.
 */
package cz.gartevik.johannes

class WheelAspectContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
