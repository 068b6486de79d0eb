package app.ralvedor

/** Answers of a request-user-input card, by question id. */
data class AnswerSet(
    val answers: Map<String, AnswerList>,
)

/** The answers given to one question. */
data class AnswerList(
    val values: List<String>,
)
