package coroutinestate

/**
 * A coroutine's state when its block failed.
 */
class FailedState(val cause: Throwable, val handled: Boolean)
