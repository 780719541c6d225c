/*
 * Content-type function that ignores its item and always returns null.
 */
package cz.gartevik.johannes

object NullItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
