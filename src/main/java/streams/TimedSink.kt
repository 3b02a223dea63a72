package streams

/**
 * A sink whose writes run within the timeout.
 */
class TimedSink(val timeout: Timeout, val sink: StreamSink) {

    fun write(bytes: ByteArray) = timeout.within { sink.write(bytes) }

    fun flush() = timeout.within { sink.flush() }

    /**
     * Close also runs within the timeout, so a blocked close can time out.
     */
    fun close() = timeout.within { sink.close() }
}
