/*
 * Adapts an item key function to look items up by list index.
 */
package cz.gartevik.johannes

internal class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
