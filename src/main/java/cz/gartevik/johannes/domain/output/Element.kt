package cz.gartevik.johannes.domain.output

/** Živly znamení zvěrokruhu. */
enum class Element(val title: String) { FIRE("oheň"), EARTH("země"), AIR("vzduch"), WATER("voda") }
