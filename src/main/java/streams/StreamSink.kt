/*
 * Forwards write, flush and close to the stream; the timeout is only carried.
 */
package streams

import java.io.OutputStream

class StreamSink(private val out: OutputStream, val timeout: Timeout) {

    fun write(bytes: ByteArray) = out.write(bytes)

    fun flush() = out.flush()

    fun close() = out.close()
}
