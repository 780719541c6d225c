package cz.gartevik.johannes

/** Maps a lazy-list index to the content type of the item at that index; mirrors [ItemKeyProvider]. */
class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie within items; the function receives the item, not the index.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
