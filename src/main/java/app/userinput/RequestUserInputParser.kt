package app.userinput

import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.LandeMexRequestUserInputOption
import app.ralvedor.LandeMexRequestUserInputQuestion

object RequestUserInputParser {
    fun parse(requestUserInput: LandeMexRequestUserInput): RequestUserInputCardUiModel {
        val globalTitle = requestUserInput.content?.trim().orEmpty()
        return RequestUserInputCardUiModel(
            cardId = requestUserInput.cardId?.trim().orEmpty(),
            cardType = requestUserInput.cardType,
            title = globalTitle.takeIf { it.isNotBlank() },
            questions = requestUserInput.questions.mapNotNull { question ->
                question.toQuestionUiModel(globalTitle)
            }
        )
    }

    private fun LandeMexRequestUserInputQuestion.toQuestionUiModel(
        fallbackTitle: String
    ): RequestUserInputQuestionUiModel? {
        val id = id.trim()
        if (id.isBlank()) return null

        val header = header?.trim().takeUnless { it.isNullOrBlank() }
        val question = question?.trim().takeUnless { it.isNullOrBlank() } ?: header
            ?: fallbackTitle.takeIf { it.isNotBlank() }
            ?: return null

        return RequestUserInputQuestionUiModel(
            id = id,
            header = header,
            question = question,
            type = inputType(),
            isOther = isOther == true,
            isSecret = isSecret == true || inputType.isPassword(),
            options = options.orEmpty().filterIsInstance<LandeMexRequestUserInputOption>().mapNotNull { option ->
                val label = option.label?.trim()?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                RequestUserInputOptionUiModel(
                    label = label,
                    description = option.description?.trim()?.takeIf { it.isNotBlank() }
                )
            }
        )
    }

    private fun LandeMexRequestUserInputQuestion.inputType(): QuestionType {
        if (isSecret == true || inputType.isPassword()) return QuestionType.Unsupported
        val canonicalType = type?.trim()?.lowercase() ?: return QuestionType.Unsupported
        return when (canonicalType) {
            "single_select" -> QuestionType.SingleSelect
            "multi_select" -> QuestionType.MultiSelect
            "text_input" -> QuestionType.TextInput
            "dropdown_single_select" -> QuestionType.DropdownSingleSelect
            "rank_priorities" -> QuestionType.RankPriorities
            else -> QuestionType.Unsupported
        }
    }

    private fun String?.isPassword(): Boolean = this?.trim()?.lowercase() == "password"
}
