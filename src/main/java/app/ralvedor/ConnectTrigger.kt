package app.ralvedor

/** What started a connect attempt of the code-native runtime. */
enum class ConnectTrigger {
    InitialConnect,
    WsConnectTimeout,
}
