package app.chatv2.landemex

/** The lande mex rpc message kind values its callers name. */
enum class LandeMexRpcMessageKind {
    Request,
    Notification,
}
