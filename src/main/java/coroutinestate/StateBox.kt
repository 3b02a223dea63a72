package coroutinestate

/**
 * A state boxed so that it isn't taken for a marker or a failure.
 */
class StateBox(val state: Any?)
