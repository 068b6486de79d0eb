package app.projectdetail.sharefeed

/**
 * The chat flow a shared link points at: a chat v2 session, or one this page cannot tell.
 */
enum class ChatFlow {
    Unknown,
    ChatV2,
}
