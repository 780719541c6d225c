package cz.gartevik.johannes

// Default content type: every item shares the same (null) type.
object OrbModeNullContentType {
    /**
     * The argument is ignored, so every input, including null, gives null.
     */
    operator fun invoke(item: Any?): Nothing? = null
}
