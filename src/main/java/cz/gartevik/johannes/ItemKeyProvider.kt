package cz.gartevik.johannes

/** Maps a lazy-list index to the key of the item at that index. */
class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * p1 must index into items; the key function receives the item, not the index.
     */
    override fun invoke(p1: Int): Any? =
        key(items[p1])
}
