package cz.gartevik.johannes.domain.output

/** Quality of a sign, with its short title. */
enum class Quality(val title: String) { CARDINAL("kard"), FIXED("fix"), MUTABLE("var") }
