package cz.gartevik.johannes.domain.menu

/**
 * Akce měnící mapu jako celek. Zdrojem jsou stejné položky jako
 * v hlavním menu [JohannesMenu].
 */
object ChartActions {

    /** IDčka akcí v pořadí, v jakém se vrací z [items]. */
    val ids: List<String> = listOf(
        "radix-to-memory",
        "derived-to-memory",
        "derived-as-radix",
        "swap-rings",
        "clear-derived",
    )

    /** Položky menu k [ids]; chybějící IDčko vyhodí [NoSuchElementException]. */
    val items: List<JohannesMenuItem>
        get() = ids.map { id ->
            JohannesMenu.items.first { it.id == id }
        }
}
