/*
 * Derives the chat input gate state from the stream session state, the socket connection state and
 * local input flags. computeState reduces its inputs to booleans and picks at most one blocking
 * status by fixed priority. It also builds a separate connecting hint and a disabled reason that
 * additionally covers voice and attachment work. Sending needs input and no reason; injecting into
 * a running generation has its own checks, and submitting allows either one.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.ws.AuthStatus;
import app.chat.ws.ConnectionState;
import app.chat3.ChatV2RuntimeState;
import app.chat3.StreamState;

public final class ProjectDetailStatusResolver {

    @NonNull
    public final ProjectDetailInputGateUiState computeState(boolean hasInput,
                                                            boolean isAttachingFiles,
                                                            boolean isVoiceRecognizing,
                                                            @Nullable ConnectionState connectionState,
                                                            @Nullable ChatV2RuntimeState runtimeState,
                                                            boolean isNbEnabled,
                                                            @Nullable ProjectDetailInjectTarget injectTarget) {
        // A null runtimeState gives a null sessionState, so every instanceof below is false: the
        // session is not busy, idle, closed or unavailable.
        StreamState sessionState = runtimeState != null ? runtimeState.getSessionState() : null;
        boolean isSending = sessionState instanceof StreamState.SendingInitialMessage ||
                                    sessionState instanceof StreamState.SendingMessage;
        boolean isGenerating = sessionState instanceof StreamState.Generating;
        boolean isBusy = isGenerating || isSending;

        ConnectionState.AuthFailedEvent authFailedEvent =
                connectionState instanceof ConnectionState.AuthFailedEvent
                        ? (ConnectionState.AuthFailedEvent) connectionState
                        : null;
        // True only for an AuthFailedEvent whose reason is AUTH_FAILED. Any other connection state
        // or reason leaves it false.
        boolean isAuthExpired = (authFailedEvent != null
                                         ? authFailedEvent.getReason()
                                         : null) == AuthStatus.AUTH_FAILED;

        // A fatal session and a socket error both count as unavailable. Waiting for the network is
        // tracked separately but maps to the same status below.
        boolean isUnavailable = sessionState instanceof StreamState.Fatal ||
                                        connectionState instanceof ConnectionState.WsStateError;

        boolean isWifiInterrupted = sessionState instanceof StreamState.WaitingNetwork;

        // Compares by identity with the WsConnected singleton, so a null or any other state counts
        // as not connected.
        boolean isConnected =
                connectionState == ConnectionState.WsConnected.INSTANCE;

        boolean isIdle =
                sessionState instanceof StreamState.InteractiveIdle;

        // Either the releasing or the released singleton marks the session closed.
        boolean isClosed =
                sessionState == StreamState.Releasing.INSTANCE ||
                        sessionState == StreamState.Released.INSTANCE;

        // A message may be injected into a running generation only when nothing else blocks the input
        boolean canInject = isGenerating &&
                                    isConnected &&
                                    hasInput &&
                                    !isAttachingFiles &&
                                    !isVoiceRecognizing &&
                                    !isNbEnabled &&
                                    injectTarget != null;

        // The earliest true check wins. For example, expired auth during generation yields
        // AUTH_EXPIRED, not GENERATING. The status is null only when the socket is connected and
        // idle and no earlier check holds.
        ProjectDetailInputGateStatus status =
                isAuthExpired
                        ? ProjectDetailInputGateStatus.AUTH_EXPIRED
                        : (isUnavailable || isWifiInterrupted)
                                  ? ProjectDetailInputGateStatus.SESSION_UNAVAILABLE
                                  : isClosed
                                            ? ProjectDetailInputGateStatus.SESSION_CLOSED
                                            : isBusy
                                                      ? ProjectDetailInputGateStatus.GENERATING
                                                      : !isConnected
                                                                ? ProjectDetailInputGateStatus.CONNECTING
                                                                : !isIdle
                                                                          ? ProjectDetailInputGateStatus.PREPARING_SESSION
                                                                          : null;

        // The first branch ignores isBusy. While generating with the socket disconnected, the
        // status is GENERATING yet this hint reads Connecting.
        String connectingSentence =
                !isConnected &&
                        !isAuthExpired &&
                        !isUnavailable &&
                        !isWifiInterrupted &&
                        !isClosed
                        ? "Connecting"
                        : isConnected &&
                                  !isIdle &&
                                  !isBusy &&
                                  !isUnavailable &&
                                  !isWifiInterrupted &&
                                  !isClosed
                                  ? "Preparing session"
                                  : null;

        String statusSentence = status != null ? getStatusMessage(status) : null;

        // A status sentence takes precedence, then voice transcription, then attachment
        // processing. When none applies, the reason is null and input is not disabled.
        String inputDisabledFatalReason = statusSentence != null
                                                  ? statusSentence
                                                  : isVoiceRecognizing
                                                            ? "Voice transcribing"
                                                            : isAttachingFiles
                                                                      ? "Attachment processing"
                                                                      : null;

        boolean canSend = inputDisabledFatalReason == null && hasInput;

        // Example: generating and connected, with input and an injectTarget and no voice,
        // attachment or NB flag. The reason is Generating, so canSend is false while canInject and
        // canSubmit are true.
        boolean canSubmit = canSend || canInject;

        // connectingSentence fills two argument positions, the eighth and the tenth. The third
        // argument is true only while busy and connected.
        return new ProjectDetailInputGateUiState(
                canSend,
                canInject,
                isBusy && isConnected,
                canSubmit,
                isNbEnabled,
                statusSentence,
                status,
                connectingSentence,
                inputDisabledFatalReason,
                connectingSentence,
                isVoiceRecognizing);
    }

    /**
     * Switching on a null state throws NullPointerException. Any value without a case reaches the
     * default branch, which throws yw.l_2.
     */
    public final @NonNull String getStatusMessage(ProjectDetailInputGateStatus state) {
        switch (state) {
            case PREPARING_SESSION:
                return "Preparing session";
            case CONNECTING:
                return "Connecting";
            case GENERATING :
                return "Generating";
            case SESSION_CLOSED :
                return "Session closed";
            case SESSION_UNAVAILABLE:
                return "Session unavailable";
            case AUTH_EXPIRED :
                return "Authentication expired";
            default : throw new yw.l_2();
        }
    }
}
