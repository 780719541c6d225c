/*
 * Resolves an index to its item, then to that item's key.
 */
package cz.gartevik.johannes

private class ItemKeyLookupSecond(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
