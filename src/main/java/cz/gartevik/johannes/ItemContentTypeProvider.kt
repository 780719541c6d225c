package cz.gartevik.johannes

/** Maps a lazy-list index to the content type of the item at that index; mirrors [ItemKeyProvider]. */
class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * p1 must index into items; the function receives the item, not the index.
     */
    override fun invoke(p1: Int): Any? =
        contentType(items[p1])
}
