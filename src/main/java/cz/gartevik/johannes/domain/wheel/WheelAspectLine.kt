package cz.gartevik.johannes.domain.wheel

import cz.gartevik.johannes.domain.aspects.AspectType

/**
 * An aspect line between two points of the wheel.
 */
data class WheelAspectLine(
  val from: WheelPoint,
  val to: WheelPoint,
  val type: AspectType,
)
