/*
 * Checks the coroutine runner, the set factory, and small char and error helpers. Each coroutine
 * test starts its block in a fresh q. That q wraps a caller continuation, which stores whatever it
 * is resumed with in callerResult.
 */
package app.net.hosts

import coroutinestate.StateBox
import kotlinx.coroutines.internal.q
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoroutinesAndHelpersTest {

    private var callerResult: Result<Any?>? = null

    private val caller = Continuation<Any?>(EmptyCoroutineContext) { callerResult = it }

    /**
     * The same q is passed as both the coroutine and the block's receiver. Its resumeWith relays a
     * later outcome to caller.
     */
    private fun start(block: suspend q<Any?>.() -> Any?): Any? = q(caller).let { NetUtil.runCoroutine(it, it, block) }

    @Test
    fun runsCoroutineToValueOrFailure() {
        // A plain value comes back as is, and a StateBox is unwrapped to 7. A thrown exception
        // propagates, and the PENDING marker becomes COROUTINE_SUSPENDED.
        assertEquals(42, start { 42 })
        assertEquals(7, start { StateBox(7) })
        assertThrows(IllegalStateException::class.java) { start { throw IllegalStateException("failed") } }
        assertSame(COROUTINE_SUSPENDED, start { CoroutineMarkers.PENDING })
    }

    @Test
    fun suspendedCoroutineResumesCaller() {
        var resume: Continuation<String>? = null
        assertSame(COROUTINE_SUSPENDED, start { "got " + suspendCoroutine { resume = it } })
        // Resuming goes through q.resumeWith, which hands the block's final value "got it" to
        // caller as a success.
        resume!!.resume("it")
        assertEquals(Result.success("got it"), callerResult)
    }

    @Test
    fun constructsNewInsertionOrderedSets() {
        @Suppress("UNCHECKED_CAST")
        val set = NetUtil.construct() as MutableSet<Int>
        assertNotSame(set, NetUtil.construct())
        set.addAll(listOf(3, 1, 2))
        // The order 3, 1, 2 survives, so the set keeps insertion order rather than sorting.
        assertEquals(listOf(3, 1, 2), set.toList())
    }

    @Test
    fun comparesAndClassifiesChars() {
        assertTrue(NetUtil.charEquals('a', 'A', true))
        assertFalse(NetUtil.charEquals('a', 'A', false))
        assertTrue(NetUtil.isBlankChar('\u00a0'))
        assertFalse(NetUtil.isBlankChar('x'))
        // Only an AssertionError that has a cause counts; the same message without a cause does
        // not.
        assertTrue(NetUtil.isGetsocknameFailure(AssertionError("getsockname failed", Exception())))
        assertFalse(NetUtil.isGetsocknameFailure(AssertionError("getsockname failed")))
        NetUtil.checkRadixRange()
    }
}
