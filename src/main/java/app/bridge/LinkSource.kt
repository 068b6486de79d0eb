package app.bridge

/**
 * Where a deep link came from: the intent that started an activity, or a tapped push message.
 */
enum class LinkSource {
    INTENT,
    PUSH_MESSAGE,
}
