/*
 * Resolves an index to its item, then to that item's content type.
 */
package cz.gartevik.johannes

private class ItemTypeLookupSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
