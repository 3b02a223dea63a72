package streams

import java.io.InputStream

/**
 * The timeout is only held here; read and close don't use it.
 */
class StreamSource(private val input: InputStream, val timeout: Timeout) {

    /** Reads up to bytes.size bytes into bytes and returns how many, or -1 at the end of the stream. */
    fun read(bytes: ByteArray): Int = input.read(bytes)

    fun close() = input.close()
}
