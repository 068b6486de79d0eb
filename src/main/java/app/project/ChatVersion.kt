package app.project

/**
 * The chat flavour a session runs in: chat v2 or the code-native (LandeMex) flow.
 */
enum class ChatVersion {
    CHAT_V2,
    CODE_NATIVE,
}
