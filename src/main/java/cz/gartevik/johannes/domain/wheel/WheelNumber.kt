package cz.gartevik.johannes.domain.wheel

/** Číslo domu a jeho pozice na kole. */
data class WheelNumber(val number: Int, val at: WheelPoint) {
    /**
     * Single digits get a leading space, so " 9" is as wide as "12".
     */
    val text: String
        get() = number.toString().padStart(2, ' ')

    // pozice textu; dvouciferná čísla jsou posunuta o 6 vpravo
    val textAt: WheelPoint
        get() = WheelPoint(at.x - 12.0 + number / 10 * 12 / 2, at.y - 3.0)

    val clearRadius: Double
        get() = 10.0
}
