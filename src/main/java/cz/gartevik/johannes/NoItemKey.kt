/*
 * A key function that returns null for any item.
 */
package cz.gartevik.johannes

internal object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
