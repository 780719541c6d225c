/*
 * Maps an index to the key computed from its item.
 */
package cz.gartevik.johannes

internal class KeyOf<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
