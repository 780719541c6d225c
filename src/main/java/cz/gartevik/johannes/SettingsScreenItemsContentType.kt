/*
 * Finds an index's item in the list and applies the content type function to it; an out-of-range
 * index throws.
 */
package cz.gartevik.johannes

class SettingsScreenItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
