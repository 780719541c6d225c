package cz.gartevik.johannes.domain.wheel

/** Bod kola v souřadnicích obrazovky DOSového vzhledu (střed kola je počátek). */
data class WheelPoint(val x: Double, val y: Double)
