package app.projectdetail2

/**
 * Which kind of send a failed-send notice is about.
 */
enum class SendKind {
    NormalSend,
}
