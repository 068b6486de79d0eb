package app.ralvedor

/** The remote source kind values its callers name. */
enum class RemoteSourceKind {
    RemoteReplay,
    RemoteLive,
}
