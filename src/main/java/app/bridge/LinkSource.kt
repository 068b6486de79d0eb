package app.bridge

/** Where a deep link came from: the launching intent, or a tapped push message. */
enum class LinkSource {
    INTENT,
    PUSH_MESSAGE,
}
