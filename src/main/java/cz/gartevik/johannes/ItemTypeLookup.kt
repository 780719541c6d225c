/*
 * Turns a list index into the content type of that item.
 */
package cz.gartevik.johannes

private class ItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
