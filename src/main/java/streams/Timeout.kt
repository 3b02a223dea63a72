package streams

/**
 * A timeout in milliseconds; 0, the default, is none.
 */
open class Timeout {

    /**
     * A value above 0 takes effect only where a subclass overrides within.
     */
    var timeoutMillis: Long = 0

    /** Runs a read or write within the timeout. A plain stream can't be interrupted, so none applies here. */
    open fun <T> within(block: () -> T): T = block()
}
