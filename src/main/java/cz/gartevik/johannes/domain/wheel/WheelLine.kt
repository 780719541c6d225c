package cz.gartevik.johannes.domain.wheel

/** Jedna kreslicí čára kola. */
data class WheelLine(val from: WheelPoint, val to: WheelPoint, val emphasized: Boolean = false)
