package cz.gartevik.johannes

// Klíč položky podle jejího indexu v seznamu.
internal class ItemsKeyAt(
    private val key: (CityDatabaseStore.Database) -> Any,
    private val items: List<CityDatabaseStore.Database>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
