package cz.gartevik.johannes.domain.aspects

/** Codes Z/O/V correspond to the ORBISY1Z/2Z, ORBISY1O/2O and ORBISY1V/2V tables. */
enum class OrbSet(val code: Char, val title: String) { BASE('Z', "základní"), DERIVED('O', "odvozené"), MUTUAL('V', "vzájemné") }
