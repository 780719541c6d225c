package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.radix.RadixPoint

/** Výstupní záznam tabulky domů. */
data class HouseRow(
    val house: Int,                     // pořadové číslo domu
    val cusp: Double,                   // ekliptická délka vrcholu domu
    val zodiac: String,
    val rightAscension: String,
    val declination: String,
    val azimuth: String,
    val zenithDistance: String,
    val rulers: List<Ruler>,
    val contents: List<RadixPoint>,     // obsah domu
)
