package cz.gartevik.johannes

/** Detail level of the wheel render. */
enum class WheelDetail { FULL, COMPACT }
