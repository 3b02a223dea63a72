/*
 * Checks host canonicalization, IPv6 parsing, and sinks and sources over sockets. The stream tests
 * run on a loopback pair made by connected: client and peer are the two ends of one accepted
 * connection. All three sockets close when the test body returns.
 */
package app.net.hosts

import app.net.hosts.NetUtil.canonicalizeHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

class HostsAndStreamsTest {

    @Test
    fun canonicalizesHosts() {
        assertEquals("example.com", "ExAmple.COM".canonicalizeHost())
        assertEquals("xn--bcher-kva.de", "bücher.de".canonicalizeHost())
        // Brackets are dropped, hex digits are lower-cased and the zero run becomes ::, so
        // 2001:DB8:0:0:0:0:0:1 gives 2001:db8::1.
        assertEquals("2001:db8::1", "[2001:DB8:0:0:0:0:0:1]".canonicalizeHost())
        assertEquals("2001:db8::1", "2001:db8:0::1".canonicalizeHost())
        assertEquals("1::", "1:0:0:0:0:0:0:0".canonicalizeHost())
        // With two equal runs of zeros, the first one is compressed. A lone zero, as in the next
        // case, stays written out.
        assertEquals("1::1:0:0:1:1", "1:0:0:1:0:0:1:1".canonicalizeHost())
        assertEquals("1:0:1:1:1:1:1:1", "1:0:1:1:1:1:1:1".canonicalizeHost())
        assertEquals("1.2.3.4", "[::ffff:1.2.3.4]".canonicalizeHost())
        for (invalid in listOf("exa mple.com", "", "[1::2::3]", "1:2")) assertNull(invalid, invalid.canonicalizeHost())
    }

    @Test
    fun parsesIpv6AndRejectsMalformed() {
        val address = "64:ff9b::1.2.3.4"
        val expected = byteArrayOf(0, 0x64, 0xff.toByte(), 0x9b.toByte(), 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4)
        assertArrayEquals(expected, NetUtil.parseIpv6(0, address.length, address)!!.address)
        // Rejected: two ::, nine groups, a five-digit group, a leading zero in an octet, an octet
        // over 255, and a dotted tail after eight groups.
        for (invalid in listOf("1::2::3", "1:2:3:4:5:6:7:8:9", "12345::", "::ffff:1.02.3.4", "::ffff:1.2.3.256", "1:2:3:4:5:6:7:8.1")) {
            assertNull(invalid, NetUtil.parseIpv6(0, invalid.length, invalid))
        }
    }

    private fun connected(test: (client: Socket, peer: Socket) -> Unit) =
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            Socket(server.inetAddress, server.localPort).use { client -> server.accept().use { test(client, it) } }
        }

    @Test
    fun sendsALineThroughSinkAndSource() = connected { client, peer ->
        val sink = NetUtil.newBufferedSink(client)
        val source = NetUtil.newBufferedSource(peer)
        assertSame(sink.timeout, sink.sink.timeout)
        assertSame(source.timeout, source.source.timeout)
        assertNotSame(sink.timeout, NetUtil.newBufferedSink(client).timeout)

        sink.write("hello\n".toByteArray())
        sink.flush()
        val bytes = ByteArray(64)
        var text = ""
        // The loop reads until the newline arrives, since one read may return only part of the
        // line.
        while (!text.endsWith("\n")) text += String(bytes, 0, source.read(bytes))
        assertEquals("hello\n", text)
    }

    @Test
    fun readPastTimeoutFailsAndClosesSocket() = connected { client, _ ->
        val source = NetUtil.newBufferedSource(client)
        source.timeout.timeoutMillis = 100
        // Nothing is ever sent to client, so the read blocks until the 100 ms timeout ends it.
        assertThrows(InterruptedIOException::class.java) { source.read(ByteArray(1)) }
        assertTrue(client.isClosed)
    }

    @Test
    fun buffersAnInputStream() {
        val bytes = ByteArray(8)
        assertEquals("abc", String(bytes, 0, NetUtil.buffer("abc".byteInputStream()).read(bytes)))
    }
}
