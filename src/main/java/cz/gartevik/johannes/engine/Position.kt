package cz.gartevik.johannes.engine

/** Pozice tělesa v daném okamžiku (výsledek SwissEph.calcUt). */
data class Position(
    val longitude: Double,
    val latitude: Double,
    val distanceAu: Double,
    val longitudeSpeed: Double,
    val latitudeSpeed: Double,
    val distanceSpeed: Double,
    val returnedFlags: Int,
)
