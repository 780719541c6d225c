/*
 * Maps a list index to its database's content type; an out-of-range index throws.
 */
package cz.gartevik.johannes

internal class ItemsContentTypeAt(
    private val contentType: (CityDatabaseStore.Database) -> Any?,
    private val items: List<CityDatabaseStore.Database>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
