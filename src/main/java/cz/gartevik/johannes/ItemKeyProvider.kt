package cz.gartevik.johannes

/** Maps a lazy-list index to the key of the item at that index. */
class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie within items; the key function receives the item, not the index.
     */
    override fun invoke(index: Int): Any? =
        key(items[index])
}
