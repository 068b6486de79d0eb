/*
 * Two kinds of remote source: a replay or a live one.
 */
package app.ralvedor

enum class RemoteSourceKind {
    RemoteReplay,
    RemoteLive,
}
