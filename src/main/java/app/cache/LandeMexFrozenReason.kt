/*
 * Lists frozen-state reasons; its only value is ServerRequestResponseSendFailed.
 */
package app.cache

enum class LandeMexFrozenReason {
    ServerRequestResponseSendFailed,
}
