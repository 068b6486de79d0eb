/*
 * Unchecked exception carrying only a message string, so callers need no throws declaration.
 */
package app.chatv2.landemex

class ProtocolViolationException(message: String) : RuntimeException(message)
