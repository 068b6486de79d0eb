/*
 * Lists recovery reasons; its only value is ServerRequestResponseFailed.
 */
package app.cache

enum class LandeMexRecoveryReason {
    ServerRequestResponseFailed,
}
