/*
 * Content-type function that ignores its item and always returns null.
 */
package cz.gartevik.johannes

object WheelAspectDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
