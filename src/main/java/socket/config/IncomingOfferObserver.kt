/*
 * Single-method callback for connection failures; Noop ignores every failure.
 */
package socket.config

fun interface IncomingOfferObserver {
    data object Noop : IncomingOfferObserver {
        override fun onFailure(failure: ConnectionFailure) = Unit
    }

    fun onFailure(failure: ConnectionFailure)
}
