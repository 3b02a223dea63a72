package streams

import java.io.IOException
import java.io.InterruptedIOException
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A socket's timeout: a read or write that runs past it closes the socket, which ends the blocked
 * call, and fails with an InterruptedIOException.
 */
class SocketTimeout(private val socket: Socket) : Timeout() {

    override fun <T> within(block: () -> T): T {
        // A timeout of 0 means no limit, so no watchdog is scheduled.
        if (timeoutMillis == 0L) return block()
        // The watchdog and the call's end race to claim the outcome: a call that ends first keeps its socket.
        val claimed = AtomicBoolean()
        val watchdog = WATCHDOG.schedule({ if (claimed.compareAndSet(false, true)) socket.close() }, timeoutMillis, TimeUnit.MILLISECONDS)
        val result = try {
            block()
        } catch (e: IOException) {
            // The call failed before the watchdog fired, so its own error stands.
            if (claimed.compareAndSet(false, true)) throw e
            // The watchdog closed the socket, which caused this error, so it becomes a timeout.
            throw InterruptedIOException("timeout").apply { initCause(e) }
        } finally {
            watchdog.cancel(false)
        }
        // The call returned, but the watchdog claimed first and closed the socket.
        if (!claimed.compareAndSet(false, true)) throw InterruptedIOException("timeout")
        return result
    }

    private companion object {
        /**
         * A daemon thread, so a pending watchdog never keeps the JVM alive.
         */
        val WATCHDOG = Executors.newSingleThreadScheduledExecutor { Thread(it, "SocketTimeout").apply { isDaemon = true } }
    }
}
