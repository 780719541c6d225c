package cz.gartevik.johannes

/**
 * Returns null for every item, whatever the input. Returning null leaves the list to use its
 * default, position-based key.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
