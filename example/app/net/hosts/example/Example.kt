/*
 * Prints the canonical form of each sample host and the mapToReadOnlyClass result for List. Then
 * it sends one line over a loopback connection and prints the text read back. The server binds
 * port 0, so the system picks a free port, and accept returns the peer end of the client's
 * connection.
 */
package app.net.hosts.example

import app.net.hosts.NetUtil
import app.net.hosts.NetUtil.canonicalizeHost
import builtins.BuiltinRegistry
import names.QualifiedName
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

fun main() {
    for (host in listOf("WWW.Example.COM", "bücher.de", "[2001:DB8:0:0:0:0:0:1]", "::ffff:1.2.3.4", "not a host")) {
        println("canonicalizeHost($host) = ${host.canonicalizeHost()}")
    }

    val list = BuiltinRegistry().classByName(QualifiedName("kotlin.collections.List"))
    println("mapToReadOnlyClass($list) = ${NetUtil.mapToReadOnlyClass(list)}")

    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
        Socket(server.inetAddress, server.localPort).use { client ->
            server.accept().use { peer ->
                val sink = NetUtil.newBufferedSink(client)
                sink.write("hello over loopback\n".toByteArray())
                // Closing the sink here lets the peer's reads reach -1, and the loop below stops
                // only there.
                sink.close()
                val source = NetUtil.newBufferedSource(peer)
                val bytes = ByteArray(64)
                var text = ""
                while (true) {
                    val count = source.read(bytes)
                    if (count == -1) break
                    text += String(bytes, 0, count)
                }
                print("read back: $text")
            }
        }
    }
}
