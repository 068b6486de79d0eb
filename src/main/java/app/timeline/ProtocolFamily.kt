/*
 * First part of a timeline render context; project detail passes CODE_NATIVE.
 */
package app.timeline

enum class ProtocolFamily {
    CHAT_V2,
    CODE_NATIVE,
}
