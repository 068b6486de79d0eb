/*
 * Each public method maps one products-page interaction to a ProjectProductsTrackEvent through
 * event(). event() fixes infoOrigin and takes the event name, the show or click type, the entity
 * and a spec map. Spec maps are joined with +, where a key on the right would replace the same key
 * on the left; the current joins share no keys. Filter fields always come from filterParams and
 * file fields from fileParams, so every event that carries them reports them the same way.
 */
package app.project2

import analytics3.EventType
import projectkit.trackingName

/**
 * Builds the analytics events of the project products page. Nothing is sent here; a caller must
 * call track() on the returned event.
 */
internal object ArtifactTrackingEvents {
    /**
     * Sent as infoOrigin on every event this object builds.
     */
    private const val ORIGIN = "artifact_page"

    fun trackPageShow(projectId: String, filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_show", EventType.SHOW, "page", mapOf("project_id" to projectId) + filterParams(filter))

    fun trackSearchClick(filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_search_click", EventType.CLICK, "search", filterParams(filter))

    fun trackSearchShow(filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_search_show", EventType.SHOW, "search", filterParams(filter))

    /**
     * The query is reported exactly as passed, with no trimming, next to the result count.
     */
    fun trackSearchResult(query: String, count: Int, filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event(
            "artifact_page_search_result",
            EventType.SHOW,
            "search_result",
            mapOf("query" to query, "result_count" to count) + filterParams(filter),
        )

    fun trackListMorePanelShow(projectId: String, filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_list_more_panel_show", EventType.SHOW, "list_more_panel", mapOf("project_id" to projectId) + filterParams(filter))

    /** Carries the filter being applied. */
    fun trackFilterClick(filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_filter_click", EventType.CLICK, "filter", filterParams(filter))

    /** Carries the filter before the chip is removed, and the removed chip's key. */
    fun trackFilterChipRemoveClick(filter: ProjectProductsFilterState, key: String): ProjectProductsTrackEvent =
        event("artifact_page_filter_chip_remove_click", EventType.CLICK, "filter_chip", filterParams(filter) + mapOf("chip" to key))

    /**
     * type is 1 when expanded is true and 0 otherwise. artifact_count is the caller's count, and
     * no filter fields are added.
     */
    fun trackUnfoldClick(projectId: String, expanded: Boolean, count: Int): ProjectProductsTrackEvent =
        event(
            "artifact_page_unfold_click",
            EventType.CLICK,
            "unfold",
            mapOf("project_id" to projectId, "type" to if (expanded) 1 else 0, "artifact_count" to count),
        )

    fun trackGroupMoreClick(projectId: String, count: Int): ProjectProductsTrackEvent =
        event("artifact_page_group_more_click", EventType.CLICK, "group_more", mapOf("project_id" to projectId, "artifact_count" to count))

    /**
     * Card clicks carry both the file fields and the active filter. The card more-panel and
     * more-action events carry the file fields only.
     */
    fun trackPageCardClick(file: ProjectProductFileUiModel, filter: ProjectProductsFilterState): ProjectProductsTrackEvent =
        event("artifact_page_card_click", EventType.CLICK, "card", fileParams(file) + filterParams(filter))

    fun trackCardMorePanelShow(file: ProjectProductFileUiModel): ProjectProductsTrackEvent =
        event("artifact_page_card_more_panel_show", EventType.SHOW, "card_more_panel", fileParams(file))

    /**
     * The action is reported by its enum name in lower case, so FileAction.SaveToDrive becomes
     * savetodrive.
     */
    fun trackCardMoreActionClick(file: ProjectProductFileUiModel, action: FileAction): ProjectProductsTrackEvent =
        event("artifact_page_card_more_action_click", EventType.CLICK, "card_more_action", fileParams(file) + mapOf("action" to action.name.lowercase()))

    /**
     * type is 1 for Star and 0 for Unstar. from is the caller's string, joined after the file
     * fields.
     */
    fun trackStarClick(file: ProjectProductFileUiModel, action: StarAction, from: String): ProjectProductsTrackEvent =
        event(
            "artifact_page_card_star_click",
            EventType.CLICK,
            "card_star",
            fileParams(file) + mapOf("type" to if (action == StarAction.Star) 1 else 0, "from" to from),
        )

    private fun event(name: String, type: EventType, entity: String, spec: Map<String, Any?>) =
        ProjectProductsTrackEvent(eventName = name, type = type, infoOrigin = ORIGIN, infoEntity = entity, spec = spec)

    /** No filter reports "all"; a type filter reports the type's tracking name. */
    private fun filterParams(filter: ProjectProductsFilterState): Map<String, Any?> =
        mapOf(
            "filter_type" to (filter.type?.let(::trackingName) ?: "all"),
            "favorite_only" to if (filter.isFavoriteOnly) 1 else 0,
        )

    /**
     * artifact_id falls back to itemId when artifactId is blank, so a file without an artifact id
     * still reports an id. project_id comes from the file itself, not from a page argument.
     */
    private fun fileParams(file: ProjectProductFileUiModel): Map<String, Any?> =
        mapOf(
            "project_id" to file.projectId,
            "artifact_id" to file.artifactId.ifBlank { file.itemId },
            "artifact_type" to trackingName(file.filterType),
        )
}
