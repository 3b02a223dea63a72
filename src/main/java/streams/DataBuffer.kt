package streams

import java.io.ByteArrayOutputStream

class DataBuffer {

    private val bytes = ByteArrayOutputStream()

    /**
     * Only the low 8 bits of b are kept, as OutputStream.write does.
     */
    fun writeByte(b: Int) = bytes.write(b)

    /** Writes value in lower-case hex without leading zeros. */
    fun writeHex(value: Int) = bytes.write(Integer.toHexString(value).toByteArray())

    fun readText(): String = bytes.toString(Charsets.UTF_8.name())
}
