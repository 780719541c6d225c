package cz.gartevik.johannes.domain.radix

/** Constants for non-planet axis/point keys. */
object Axes {
    /**
     * Negative keys, kept apart from the positive keys in JohannesPoints.
     */
    const val AS_ID = -11
    const val MC_ID = -10
}
