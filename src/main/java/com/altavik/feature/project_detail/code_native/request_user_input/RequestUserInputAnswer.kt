/*
 * Holds the answer to one question as a sealed set of immutable variants, so code that handles
 * answers can use an exhaustive when over the five question types.
 */
package com.altavik.feature.project_detail.code_native.request_user_input

/**
 * Per-question answer model. Each variant carries only the data that's
 * meaningful for that question type.
 */
sealed interface RequestUserInputAnswer {
    data class DropdownSingleSelect(
        val selected: String? = null,
    ) : RequestUserInputAnswer

    /**
     * The choices form a Set, so picking the same option twice adds nothing, and otherText is kept
     * alongside them.
     */
    data class MultiSelect(
        val selected: Set<String> = emptySet(),
        val otherText: String? = null,
    ) : RequestUserInputAnswer

    data class RankPriorities(
        val ordered: List<String> = emptyList(),
        val otherText: String? = null,
    ) : RequestUserInputAnswer

    data class SingleSelect(
        val selected: String? = null,
        val otherText: String? = null,
    ) : RequestUserInputAnswer

    data class TextInput(
        val text: String? = null,
    ) : RequestUserInputAnswer
}
