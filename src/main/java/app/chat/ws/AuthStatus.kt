package app.chat.ws

enum class AuthStatus {
    SERVICE_RESTART,
    HEARTBEAT_TIMEOUT,
    RELEASE,
    RECREATE,
    MANUAL,
    SERVER_CLOSED,
    UNKNOWN,
    AUTH_FAILED,
    SOCKET_ERROR,
    CONNECT_FAILURE,
    ;

    /** A close the app asked for itself: no reconnect follows it. */
    fun isExpected(): Boolean = this == RELEASE || this == RECREATE || this == MANUAL
}
