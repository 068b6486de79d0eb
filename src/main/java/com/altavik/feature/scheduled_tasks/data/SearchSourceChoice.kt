package com.altavik.feature.scheduled_tasks.data

/**
 * What a patch request says about search sources: Default leaves them as they are (the key is not
 * sent), Disabled clears them (explicit null), Selected sends the given set.
 */
sealed class SearchSourceChoice {
    data object Default : SearchSourceChoice()
    data object Disabled : SearchSourceChoice()
    data class Selected(val sources: Set<SearchSource>) : SearchSourceChoice()
}
