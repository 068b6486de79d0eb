/*
 * Third part of a timeline render context; project detail passes NO_RENDER_TIME_EFFECTS.
 */
package app.timeline

enum class ChatRequestConfig {
    ENABLED,
    NO_RENDER_TIME_EFFECTS,
}
