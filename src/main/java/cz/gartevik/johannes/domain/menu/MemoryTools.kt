package cz.gartevik.johannes.domain.menu

/**
 * The memory tile group: a fixed list of menu ids resolved against [JohannesMenu].
 */
object MemoryTools {

    /** The ordered tile ids this group shows. */
    val ids: List<String> = listOf("memory-browser", "memory-to-radix", "memory-to-derived", "memory-as-radix")

    /** Resolved items for the tile grid; every id must exist in [JohannesMenu]. */
    val items: List<JohannesMenuItem> get() = ids.map { id -> JohannesMenu.items.first { it.id == id } }
}
