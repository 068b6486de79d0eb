/*
 * Display data for one card: id, type, optional title and questions.
 */
package app.userinput

data class RequestUserInputCardUiModel(
    val cardId: String,
    val cardType: String,
    val title: String?,
    val questions: List<RequestUserInputQuestionUiModel>,
)
