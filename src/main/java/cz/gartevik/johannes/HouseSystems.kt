/*
 * Lists the selectable house systems in display order and maps codes back to their titles.
 */
package cz.gartevik.johannes

/** Dostupné systémy domů. */
internal object HouseSystems {
    val supported = listOf(
        HouseSystem('P', "Placidus"),
        HouseSystem('C', "Campanus"),
        HouseSystem('R', "Regiomontanus"),
        HouseSystem('T', "Topocentrické"),
        HouseSystem('K', "Koch"),
        HouseSystem('O', "Porfyrius"),
        HouseSystem('E', "Ekvální"),
    )

    /**
     * An unknown code falls back to the code itself, so 'X' gives X.
     */
    fun title(code: Char) = supported.firstOrNull { it.code == code }?.title ?: code.toString()
}
