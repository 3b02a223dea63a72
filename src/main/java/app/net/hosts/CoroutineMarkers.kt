package app.net.hosts

/**
 * PENDING is checked by identity: a new Any() equals only itself.
 */
object CoroutineMarkers {

    /** A coroutine that can't complete yet. */
    @JvmField
    val PENDING = Any()
}
