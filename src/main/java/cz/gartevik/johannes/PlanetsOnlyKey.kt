/*
 * Applies the key function to the item at a given index.
 */
package cz.gartevik.johannes

class PlanetsOnlyKey(private val key: (Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
