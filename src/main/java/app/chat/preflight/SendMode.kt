/*
 * Send modes: Normal or Inject; plain values, no behaviour.
 */
package app.chat.preflight

enum class SendMode {
    Normal,
    Inject,
}
