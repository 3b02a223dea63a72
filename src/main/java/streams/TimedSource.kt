package streams

/**
 * A source whose reads run within the timeout.
 */
class TimedSource(val timeout: Timeout, val source: StreamSource) {

    /**
     * Returns -1 at the end of the stream, as StreamSource.read does.
     */
    fun read(bytes: ByteArray): Int = timeout.within { source.read(bytes) }

    fun close() = timeout.within { source.close() }
}
