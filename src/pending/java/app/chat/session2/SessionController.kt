package app.chat.session2

import logging.Logger
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.chat.ws.WsFlowProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each relay class only forwards its three arguments to one Logger method. The body decides which
 * one, not the class name's suffix, so read the body before swapping one relay for another.
 */
class SessionController {

    // Bound references to the logger's d, i and w methods
    class LogRelayI5(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        /**
         * A null throwable is passed to d unchanged, so the Logger decides how a missing throwable
         * is rendered.
         */
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayK1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            // Routes to w, as LogRelayO0, LogRelayK2, LogRelayO1, LogRelayJ3 and LogRelayN4 also
            // do.
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayN(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayM0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayK4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            // Routes to i, as LogRelayN3, LogRelayN1, LogRelayM4, LogRelayM, LogRelayI3,
            // LogRelayL4, LogRelayP, LogRelayJ2 and LogRelayO3 also do.
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayL(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayN3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayN1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayM1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayM4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayM(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayK2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayL1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayI3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayL4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayM2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayP(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayJ1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayJ3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayN2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayL0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayJ2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayL2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayN4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayO(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayO3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    /**
     * Suspends the caller until pongFrames() completes. Frames are handled one at a time in
     * emission order. An exception from the flow or from handlePong ends collection and propagates
     * to the caller, and cancelling the calling coroutine stops collection.
     */
    suspend fun collectEmissions(source: WsFlowProvider) {
        source.pongFrames().collect(EmissionCollector(this, source))
    }

    /**
     * Carries the source along with the controller so that handlePong receives the provider
     * together with each frame.
     */
    private class EmissionCollector(
        private val controller: SessionController,
        private val source: WsFlowProvider
    ) : FlowCollector<PongFrame> {
        /**
         * emit returns only after handlePong does, so a slow handler holds back the upstream flow
         * rather than buffering frames here.
         */
        override suspend fun emit(value: PongFrame) {
            controller.handlePong(source, value)
        }
    }

    private fun handlePong(source: WsFlowProvider, frame: PongFrame) {
        // handles each value emitted by source.pongFrames()
    }

    /**
     * Only WsStateDefault counts as idle, matched by equality. Every other state, including any
     * added to ConnectionState later, falls through to false.
     */
    private fun stateIdleCheck(state: ConnectionState): Boolean {
        return when (state) {
            ConnectionState.WsStateDefault -> true
            else -> false
        }
    }

    /**
     * True for WsStateDefault and for any AuthFailedEvent or WsStateError instance, whatever its
     * contents. Everything else is false. WsStateDefault therefore passes both this check and
     * stateIdleCheck.
     */
    private fun stateLiveCheck(state: ConnectionState): Boolean {
        return when (state) {
            ConnectionState.WsStateDefault -> true
            is ConnectionState.AuthFailedEvent -> true
            is ConnectionState.WsStateError -> true
            else -> false
        }
    }
}
