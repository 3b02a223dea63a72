// Stand-in for the scope coroutine of kotlinx.coroutines, renamed in the app's build; no served package
// has it under this name.
package kotlinx.coroutines.internal

import coroutinestate.FailedState
import kotlin.coroutines.Continuation

/**
 * A coroutine started for a block on behalf of a caller's continuation.
 */
class q<T>(private val uCont: Continuation<T>) : Continuation<T> {

    override val context get() = uCont.context

    /** Completes the coroutine with state and returns the state to hand back. It has no children to wait for. */
    fun E(state: Any?): Any? = state

    /** The block resumed after suspending: complete, then resume the caller with the result. */
    override fun resumeWith(result: Result<T>) {
        val state = E(result.getOrElse { FailedState(it, false) })
        @Suppress("UNCHECKED_CAST")
        uCont.resumeWith(if (state is FailedState) Result.failure(state.cause) else Result.success(state as T))
    }
}
