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

    companion object {
        /** Null for a name this client does not send. */
        fun fromWireName(name: String?): LandeMexMethod? = entries.firstOrNull { it.wireName == name }
    }
}
