/*
 * Pairs a one-character house-system code with its display title.
 */
package cz.gartevik.johannes

internal data class HouseSystem(val code: Char, val title: String)
