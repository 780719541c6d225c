/*
 * Key selector that ignores its item and always returns null.
 */
package cz.gartevik.johannes

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
