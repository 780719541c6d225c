package cz.gartevik.johannes

/** Lazy-list function that yields null for every item. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Returning null leaves the list to use its default, position-based key.
     */
    override fun invoke(p1: Any?): Any? = null
}
