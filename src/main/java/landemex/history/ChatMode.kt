package landemex.history

/** How a history page is merged into the timeline: restored from cache, replaced from the server, or a page added before or after. */
enum class ChatMode {
    CacheRestore,
    InitialRemoteReplace,
    RecoveryRehydrateReplace,
    ReconnectProjectionAppend,
    PrependOlder,
    AppendNewer,
}
