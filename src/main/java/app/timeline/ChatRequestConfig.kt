package app.timeline

/** The chat request config values its callers name. */
enum class ChatRequestConfig {
    ENABLED,
    NO_RENDER_TIME_EFFECTS,
}
