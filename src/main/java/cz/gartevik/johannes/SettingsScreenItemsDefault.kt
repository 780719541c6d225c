/*
 * Returns null for any item, whatever its value.
 */
package cz.gartevik.johannes

object SettingsScreenItemsDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
