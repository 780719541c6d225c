package cz.gartevik.johannes

/**
 * Returns null for every item, whatever the input.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
