/*
 * Sole value ServerRequest; RpcMethod.kind returns it or null.
 */
package app.chatv2.landemex

enum class RpcMessageKind {
    ServerRequest,
}
