package cz.gartevik.johannes.engine

/**
 * Jedna událost vztahu v predikci.
 *
 * @property firstLongitude ekliptická délka prvního prvku.
 * @property secondLongitude ekliptická délka druhého prvku.
 * @property firstLatitude ekliptická šířka prvního prvku v daný okamžik.
 * @property firstDeclination deklinace prvního prvku; u jarního bodu a
 *   pevných bodů nula.
 */
data class PredictionEvent(
    val jdUt: Double,
    val firstLongitude: Double,
    val secondLongitude: Double,
    val firstLatitude: Double,
    val secondLatitude: Double,
    val firstDeclination: Double,
    val secondDeclination: Double,
)
