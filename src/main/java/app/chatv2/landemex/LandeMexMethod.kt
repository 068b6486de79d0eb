package app.chatv2.landemex

/** JSON-RPC methods the client sends on the LandeMex socket, by their wire names. */
enum class LandeMexMethod(val wireName: String) {
    Initialize("initialize"),
    Initialized("initialized"),
    ThreadStart("thread/start"),
    ThreadResume("thread/resume"),
    ThreadRead("thread/read"),
    ThreadItemsList("thread/items/list"),
    ThreadTurnsList("thread/turns/list"),
    ThreadFork("thread/fork"),
    ThreadNameSet("thread/name/set"),
    ThreadSubscribe("thread/subscribe"),
    ThreadUnsubscribe("thread/unsubscribe"),
    TurnStart("turn/start"),
    TurnSteer("turn/steer"),
    TurnInterrupt("turn/interrupt");

    /** Only initialized goes out as a notification; every other method is a request with an id. */
    val kind: LandeMexRpcMessageKind
        get() = if (this == Initialized) LandeMexRpcMessageKind.Notification else LandeMexRpcMessageKind.Request

    companion object {
        /** Null for a name this client does not send. */
        fun fromWireName(name: String?): LandeMexMethod? = entries.firstOrNull { it.wireName == name }
    }
}
