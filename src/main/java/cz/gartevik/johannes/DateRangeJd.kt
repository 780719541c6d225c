/*
 * Pairs the start and end of a range as Julian day numbers.
 */
package cz.gartevik.johannes

data class DateRangeJd(val fromJd: Double, val toJd: Double)
