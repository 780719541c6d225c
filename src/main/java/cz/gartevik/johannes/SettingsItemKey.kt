/*
 * Looks up items[index] and returns the key that the key function gives it.
 */
package cz.gartevik.johannes

class SettingsItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
