/*
 * One question's display data, with other-answer and secret flags and its ordered options.
 */
package app.userinput

data class RequestUserInputQuestionUiModel(
    val id: String,
    val header: String?,
    val question: String,
    val type: QuestionType,
    val isOther: Boolean,
    val isSecret: Boolean,
    val options: List<RequestUserInputOptionUiModel>,
)
