package app.chat3

/** The user's vote on an answer. */
enum class FeedbackLike {
    None,
    Liked,
    Disliked,
}
