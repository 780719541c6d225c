package cz.gartevik.johannes

/**
 * Yields null for every item, so all items share one content type.
 */
object NullItemContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
