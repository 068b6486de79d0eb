package knowledge.picker

import com.altavik.feature.knowledge.data.model.ResourceTree

/** What the knowledge search shows: past keywords, a running search, its result, or a failure. */
sealed class SearchState {
    data class History(val items: List<String>) : SearchState()
    data class Loading(val keyword: String) : SearchState()
    data class Result(val query: String, val tree: ResourceTree) : SearchState()
    data class Error(val keyword: String) : SearchState()
}
