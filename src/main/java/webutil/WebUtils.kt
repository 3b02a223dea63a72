package webutil

/**
 * For example, 'b' gives 11, 'F' gives 15 and 'g' gives -1.
 */
object WebUtils {

    /** The value of an ASCII hex digit, or -1 for any other char. */
    @JvmStatic
    fun hexValue(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> -1
    }
}
