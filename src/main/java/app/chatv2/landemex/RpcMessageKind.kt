package app.chatv2.landemex

/** The rpc message kind values its callers name. */
enum class RpcMessageKind {
    ServerRequest,
}
