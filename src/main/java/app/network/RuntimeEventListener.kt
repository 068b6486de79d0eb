/*
 * Single-method listener for runtime observations; Noop is a shared listener that ignores every
 * event.
 */
package app.network

public fun interface RuntimeEventListener {
    public fun onEvent(event: LandeMexRuntimeObservation)

    public data object Noop : RuntimeEventListener {
        override fun onEvent(event: LandeMexRuntimeObservation) = Unit
    }
}
