/*
 * Pure state transitions for a question overlay: each function takes a
 * RequestUserInputOverlayState and returns a new copy, and the ones that change state return their
 * input unchanged while processing is set. createState seeds one draft answer per question id from
 * defaultAnswer, and the navigation, selection and text functions then replace drafts by question
 * id. buildAnswers turns a draft into a list of trimmed, non-blank strings, and hasAnswer,
 * isComplete and answersMap are built on it, so answersMap gives null until every question has a
 * non-empty answer.
 */
package com.altavik.feature.project_detail.code_native.request_user_input

import userinput.ArtifactKind
import app.userinput.QuestionType
import app.userinput.RequestUserInputCardUiModel
import app.userinput.RequestUserInputOverlayState
import app.userinput.RequestUserInputQuestionUiModel

/**
 * Holds no state of its own; every result comes only from the arguments passed in.
 */
internal object RequestUserInputReducer {
    fun createState(card: RequestUserInputCardUiModel): RequestUserInputOverlayState {
        // Duplicate question ids collapse into one entry, and the later question's default
        // overwrites the earlier one.
        val drafts = buildMap {
            card.questions.forEach { question ->
                put(question.id, defaultAnswer(question.type))
            }
        }
        return RequestUserInputOverlayState(
            visible = true,
            card = card,
            currentIndex = 0,
            drafts = drafts,
        )
    }

    fun nextQuestion(state: RequestUserInputOverlayState): RequestUserInputOverlayState {
        // While processing is set, the same state instance comes back, so taps during that time
        // have no effect.
        if (state.processing) return state
        // Without a card the size falls back to 1, so maxIndex is 0; with 3 questions maxIndex is
        // 2, so moving on from index 2 stays at 2, and an empty list gives -1, which is raised to
        // 0.
        val maxIndex = ((state.card?.questions?.size ?: 1) - 1).coerceAtLeast(0)
        return state.copy(currentIndex = (state.currentIndex + 1).coerceAtMost(maxIndex))
            .copy(dropdownExpandedQuestionId = null)
    }

    fun previousQuestion(state: RequestUserInputOverlayState): RequestUserInputOverlayState {
        if (state.processing) return state
        return state.copy(
            currentIndex = (state.currentIndex - 1).coerceAtLeast(0),
            dropdownExpandedQuestionId = null,
        )
    }

    fun selectQuestion(
        state: RequestUserInputOverlayState,
        questionId: String,
    ): RequestUserInputOverlayState {
        if (state.processing) return state
        return state.copy(
            dropdownExpandedQuestionId = if (state.dropdownExpandedQuestionId == questionId) {
                null
            } else {
                questionId
            },
        )
    }

    fun answerQuestion(
        state: RequestUserInputOverlayState,
        questionId: String,
        answer: String,
    ): RequestUserInputOverlayState {
        if (state.processing) return state
        val card = state.card ?: return state
        val question = card.questions.firstOrNull { it.id == questionId } ?: return state
        val value = answer.trim()
        // The value is trimmed and blank input is ignored, so a choice cannot be cleared with an
        // empty answer.
        if (value.isBlank()) return state

        val existing = state.drafts[questionId] ?: defaultAnswer(question.type)
        val next = when (question.type) {
            QuestionType.SingleSelect -> {
                // If the stored draft is a different subclass, the cast yields null and the new
                // answer starts without any other text.
                val current = existing as? RequestUserInputAnswer.SingleSelect
                RequestUserInputAnswer.SingleSelect(
                    selected = value,
                    otherText = current?.otherText,
                )
            }

            QuestionType.MultiSelect -> {
                val current = existing as? RequestUserInputAnswer.MultiSelect
                val selected = current?.selected.orEmpty()
                RequestUserInputAnswer.MultiSelect(
                    selected = if (selected.contains(value)) selected - value else selected + value,
                    otherText = current?.otherText,
                )
            }

            QuestionType.RankPriorities -> {
                val current = existing as? RequestUserInputAnswer.RankPriorities
                val ordered = current?.ordered.orEmpty()
                RequestUserInputAnswer.RankPriorities(
                    ordered = if (ordered.contains(value)) ordered - value else ordered + value,
                    otherText = current?.otherText,
                )
            }

            QuestionType.DropdownSingleSelect -> RequestUserInputAnswer.DropdownSingleSelect(value)
            // Text answers only change through updateTargetText, and Unsupported questions keep
            // whatever draft they already have.
            QuestionType.TextInput -> existing
            QuestionType.Unsupported -> existing
        }

        return state.copy(
            drafts = state.drafts + (questionId to next),
            dropdownExpandedQuestionId = if (question.type == QuestionType.DropdownSingleSelect) {
                null
            } else {
                state.dropdownExpandedQuestionId
            },
        )
    }

    fun updateTargetText(
        state: RequestUserInputOverlayState,
        questionId: String,
        target: ArtifactKind,
        text: String,
    ): RequestUserInputOverlayState {
        if (state.processing) return state
        val card = state.card ?: return state
        val question = card.questions.firstOrNull { it.id == questionId } ?: return state
        // Blank text is stored as null, so hasAnswer treats it as missing.
        val normalized = text.trim().ifBlank { null }
        // A null result from the when only happens when no draft exists; the trailing elvis puts
        // defaultAnswer there, so the map never gets a null value.
        val updated = when (target) {
            ArtifactKind.Text -> {
                when (question.type) {
                    QuestionType.TextInput -> RequestUserInputAnswer.TextInput(normalized)
                    else -> state.drafts[questionId]
                }
            }

            ArtifactKind.Other -> {
                when (question.type) {
                    QuestionType.SingleSelect -> {
                        // Only otherText is replaced, so existing selections survive; a missing or
                        // mismatched draft is replaced by an empty one first.
                        val current = state.drafts[questionId] as? RequestUserInputAnswer.SingleSelect
                            ?: RequestUserInputAnswer.SingleSelect()
                        current.copy(otherText = normalized)
                    }

                    QuestionType.MultiSelect -> {
                        val current = state.drafts[questionId] as? RequestUserInputAnswer.MultiSelect
                            ?: RequestUserInputAnswer.MultiSelect()
                        current.copy(otherText = normalized)
                    }

                    QuestionType.RankPriorities -> {
                        val current = state.drafts[questionId] as? RequestUserInputAnswer.RankPriorities
                            ?: RequestUserInputAnswer.RankPriorities()
                        current.copy(otherText = normalized)
                    }

                    else -> state.drafts[questionId]
                }
            }
        } ?: defaultAnswer(question.type)

        return state.copy(
            drafts = state.drafts + (questionId to updated),
            textInputRequest = null,
        )
    }

    fun isComplete(state: RequestUserInputOverlayState): Boolean {
        if (state.processing) return false
        val card = state.card ?: return false
        // A card with no questions is never complete, and a single Unsupported question blocks
        // completion whatever the drafts hold.
        if (card.questions.isEmpty()) return false
        if (card.questions.any { it.type == QuestionType.Unsupported }) return false
        return card.questions.all { hasAnswer(it, state.drafts[it.id]) }
    }

    fun answersMap(state: RequestUserInputOverlayState): Map<String, List<String>>? {
        // Returns null until isComplete holds, so callers get either a full map keyed by question
        // id or nothing.
        if (!isComplete(state)) return null
        val card = state.card ?: return null
        return card.questions.associate { question ->
            question.id to answersWithFallback(buildAnswers(question, state.drafts[question.id]))
        }
    }

    fun targetText(
        question: RequestUserInputQuestionUiModel,
        answer: RequestUserInputAnswer?,
        target: ArtifactKind,
    ): String? {
        // Reads back what updateTargetText stored: Text only from a TextInput draft and Other only
        // from the three select types' otherText, otherwise null.
        return when (target) {
            ArtifactKind.Text -> {
                when (answer) {
                    is RequestUserInputAnswer.TextInput -> answer.text
                    else -> null
                }
            }

            ArtifactKind.Other -> {
                when (question.type) {
                    QuestionType.SingleSelect -> (answer as? RequestUserInputAnswer.SingleSelect)?.otherText
                    QuestionType.MultiSelect -> (answer as? RequestUserInputAnswer.MultiSelect)?.otherText
                    QuestionType.RankPriorities -> (answer as? RequestUserInputAnswer.RankPriorities)?.otherText
                    else -> null
                }
            }
        }
    }

    fun defaultAnswer(type: QuestionType): RequestUserInputAnswer {
        return when (type) {
            QuestionType.SingleSelect -> RequestUserInputAnswer.SingleSelect()
            QuestionType.MultiSelect -> RequestUserInputAnswer.MultiSelect()
            QuestionType.RankPriorities -> RequestUserInputAnswer.RankPriorities()
            QuestionType.DropdownSingleSelect -> RequestUserInputAnswer.DropdownSingleSelect()
            QuestionType.TextInput -> RequestUserInputAnswer.TextInput()
            // Unsupported gets a TextInput draft, but buildAnswers returns null for that type
            // whatever the draft holds.
            QuestionType.Unsupported -> RequestUserInputAnswer.TextInput()
        }
    }

    fun hasAnswer(
        question: RequestUserInputQuestionUiModel,
        answer: RequestUserInputAnswer?,
    ): Boolean {
        // Null and empty lists both count as unanswered.
        return buildAnswers(question, answer)?.isNotEmpty() == true
    }

    fun buildAnswers(
        question: RequestUserInputQuestionUiModel,
        answer: RequestUserInputAnswer?,
    ): List<String>? {
        // The final takeIf turns an empty list into null, so every unanswered case reaches callers
        // as null.
        return when (question.type) {
            QuestionType.SingleSelect -> {
                val current = answer as? RequestUserInputAnswer.SingleSelect ?: return null
                // Gives up to two entries, the selection first: "Yes" with other text " note "
                // gives ["Yes", "note"].
                listOfNotNull(trimToNull(current.selected), trimToNull(current.otherText))
            }

            QuestionType.MultiSelect -> {
                val current = answer as? RequestUserInputAnswer.MultiSelect ?: return null
                // Output follows option order, not tap order, and drops any selected value that
                // matches no option label exactly: options [A, B, C] with C and A selected give
                // [A, C].
                val selected = question.options.mapNotNull { option ->
                    option.label.takeIf { it in current.selected }
                }
                selected + listOfNotNull(trimToNull(current.otherText))
            }

            QuestionType.RankPriorities -> {
                val current = answer as? RequestUserInputAnswer.RankPriorities ?: return null
                val normalized = current.ordered.mapNotNull(::trimToNull)
                val otherText = trimToNull(current.otherText)
                // With nothing ranked and no other text, the question counts as unanswered.
                if (normalized.isEmpty() && otherText == null) {
                    return null
                }
                // Once something is ranked, the unranked options follow in option order: options
                // [A, B, C], ranked [C] and other text "X" give [C, A, B, X], while other text
                // alone gives just [X].
                val remainder = if (normalized.isEmpty()) {
                    emptyList()
                } else {
                    remainingOptions(question.options.map { it.label }, normalized)
                }
                normalized + remainder + listOfNotNull(otherText)
            }

            QuestionType.DropdownSingleSelect -> {
                val current = answer as? RequestUserInputAnswer.DropdownSingleSelect ?: return null
                listOfNotNull(trimToNull(current.selected))
            }

            QuestionType.TextInput -> {
                val current = answer as? RequestUserInputAnswer.TextInput ?: return null
                listOfNotNull(trimToNull(current.text))
            }

            QuestionType.Unsupported -> null
        }?.takeIf { it.isNotEmpty() && it.all { value -> !value.isBlank() } }
    }

    fun answersWithFallback(raw: List<String>?): List<String> {
        // Null or empty input becomes the single entry "No preference".
        if (raw.isNullOrEmpty()) {
            return listOf("No preference")
        }
        return raw
    }

    // Options left after removing the ranked ones; each ranked entry removes one matching option.
    fun remainingOptions(options: List<String>, ranked: List<String>): List<String> {
        // Counts let repeated labels cancel one by one: ranked [A, A] against options [A, B, A, C]
        // removes both A entries and leaves [B, C], and ranked labels with no matching option are
        // ignored.
        val counts = ranked.groupingBy { it }.eachCount().toMutableMap()
        return options.mapNotNull { label ->
            val count = counts[label] ?: 0
            if (count > 0) {
                if (count == 1) {
                    counts.remove(label)
                } else {
                    counts[label] = count - 1
                }
                null
            } else {
                label
            }
        }
    }

    fun trimToNull(value: String?): String? {
        // Null input stays null, and text that is blank after trimming also becomes null.
        return value?.trim()?.takeIf { it.isNotBlank() }
    }
}
