/*
 * Request or Notification; LandeMexMethod.kind gives Notification only for initialized.
 */
package app.chatv2.landemex

enum class LandeMexRpcMessageKind {
    Request,
    Notification,
}
