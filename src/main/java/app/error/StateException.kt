package app.error

/**
 * Throwable whose message describes an unexpected state.
 */
class StateException(state: String) : Throwable(state)
