/*
 * Builds the project list screen's analytics events, each as a ProjectListTrackEvent that the
 * caller must send by calling track(). Public factory methods set the event name, type and entity.
 * Private helpers derive the shared parameters from a ProjectCardUiModel, chiefly the project id
 * through projectIdOf, so card, star and favorite events report the same id for one item. Star
 * events carry a matching favorite event in extraEvents, so one track() call sends both. Building
 * an event sends nothing, and the object keeps no state.
 */
package app.project.list

import analytics3.EventType
import com.altavik.feature.project.list.ProjectCardUiModel
import com.altavik.feature.project.list.isSessionItem
import com.altavik.feature.project.list.OperationResult

internal object ProjectTrackEvents {
    /**
     * The tab value comes from filterName, so it uses the same strings as the filter-tab, search
     * and empty-state events.
     */
    fun overallShowEvent(filter: ProjectFilter): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_overall_show",
        type = EventType.SHOW,
        infoEntity = "overall",
        spec = mapOf("tab" to filterName(filter)),
    )

    /**
     * Show and click events for a card share cardParams: the derived project id plus the card
     * title as project_name.
     */
    fun cardShowEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_show",
        type = EventType.SHOW,
        infoEntity = "card",
        spec = item.cardParams(),
    )

    fun cardClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_click",
        type = EventType.CLICK,
        infoEntity = "card",
        spec = item.cardParams(),
    )

    /**
     * position is copied into the spec unchanged; its range is not checked here.
     */
    fun assetEntryShowEvent(entry: ProjectAssetEntry, position: Int): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_asset_entry_show",
        type = EventType.SHOW,
        infoEntity = "asset_entry",
        spec = entry.assetEntryParams(position),
    )

    fun assetEntryClickEvent(entry: ProjectAssetEntry, position: Int): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_asset_entry_click",
        type = EventType.CLICK,
        infoEntity = "asset_entry",
        spec = entry.assetEntryParams(position),
    )

    fun cardMoreClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_more_click",
        type = EventType.CLICK,
        infoEntity = "card_more",
        spec = item.projectIdParams(),
    )

    fun cardRenameEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_rename_click",
        type = EventType.CLICK,
        infoEntity = "card_rename",
        spec = item.projectIdParams(),
    )

    fun cardDeleteClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_delete_click",
        type = EventType.CLICK,
        infoEntity = "card_delete",
        spec = item.projectIdParams(),
    )

    /**
     * project_type is chat_v2 for session items and legacy otherwise, as decided by projectTypeOf.
     */
    fun cardViewFileShowEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_view_file_show",
        type = EventType.SHOW,
        infoEntity = "card_view_file",
        spec = item.projectIdParams() + mapOf("project_type" to item.projectTypeOf()),
    )

    /**
     * Uses the same spec as cardViewFileShowEvent; only the event name, type and entity differ.
     */
    fun cardViewFilesClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_view_files_click",
        type = EventType.CLICK,
        infoEntity = "card_view_files",
        spec = item.projectIdParams() + mapOf("project_type" to item.projectTypeOf()),
    )

    /**
     * from.value is written as-is under the key from, next to the derived project id.
     */
    fun cardMorePanelShowEvent(item: ProjectCardUiModel, from: CardMoreSource): ProjectListTrackEvent =
        ProjectListTrackEvent(
            eventName = "project_card_more_panel_show",
            type = EventType.SHOW,
            infoEntity = "card_more_panel",
            spec = item.projectIdParams() + mapOf("from" to from.value),
        )

    /**
     * Builds two events. The first is the card_star click, built with starParams and
     * action.starValue. Its extraEvents holds a favorite click built with favoriteParams,
     * action.favoriteValue, session_id and project_type. Calling track() on the result sends the
     * star event first, then the favorite event.
     */
    fun cardStarClickEvent(
        item: ProjectCardUiModel,
        action: FavoriteAction,
        from: String,
    ): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_star_click",
        type = EventType.CLICK,
        infoEntity = "card_star",
        spec = item.starParams(action, from),
        extraEvents = listOf(item.favoriteClickEvent(action, from)),
    )

    /**
     * Works like cardStarClickEvent, but the star event and the favorite event both also get
     * result.value as result and result.message as fail_reason.
     */
    fun cardStarStateEvent(
        item: ProjectCardUiModel,
        action: FavoriteAction,
        from: String,
        result: OperationResult,
    ): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_card_star_state",
        type = EventType.STATE,
        infoEntity = "card_star",
        spec = item.starParams(action, from) + mapOf("result" to result.value, "fail_reason" to result.message),
        extraEvents = listOf(item.favoriteStateEvent(action, from, result)),
    )

    /**
     * Unlike the empty-state create events, this one sends an empty spec.
     */
    fun createProjectClickEvent(): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_create_project_click",
        type = EventType.CLICK,
        infoEntity = "create_project",
        spec = emptyMap(),
    )

    /**
     * emptyParams always sets from to project_empty and filter to all, whatever filter is active.
     */
    fun emptyCreateChatClickEvent(): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_empty_create_chat_click",
        type = EventType.CLICK,
        infoEntity = "empty_create_chat",
        spec = emptyParams(),
    )

    fun emptyCreateTaskClickEvent(): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_empty_create_task_click",
        type = EventType.CLICK,
        infoEntity = "empty_create_task",
        spec = emptyParams(),
    )

    /**
     * Both filters go through filterName. For example, switching from Favorite to All gives filter
     * all and previous_filter favorite.
     */
    fun filterTabClickEvent(filter: ProjectFilter, previousFilter: ProjectFilter): ProjectListTrackEvent =
        ProjectListTrackEvent(
            eventName = "project_filter_tab_click",
            type = EventType.CLICK,
            infoEntity = "filter_tab",
            spec = mapOf(
                "filter" to filterName(filter),
                "previous_filter" to filterName(previousFilter),
            ),
        )

    /**
     * Builds its map directly rather than through projectIdParams, and adds project_type and the
     * menu icon's value as from.
     */
    fun filesPopupShowEvent(item: ProjectCardUiModel, from: MenuIconType): ProjectListTrackEvent =
        ProjectListTrackEvent(
            eventName = "project_files_popup_show",
            type = EventType.SHOW,
            infoEntity = "files_popup",
            spec = mapOf(
                "project_type" to item.projectTypeOf(),
                "project_id" to item.projectIdOf(),
                "from" to from.value,
            ),
        )

    /**
     * infoOrigin is passed explicitly, with the same value as the constructor default.
     */
    fun ownerProjectInputClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_owner_project_input_click",
        type = EventType.CLICK,
        infoOrigin = "project",
        infoEntity = "owner_project_input",
        spec = item.projectIdParams(),
    )

    fun ownerProjectOutputClickEvent(item: ProjectCardUiModel): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_owner_project_output_click",
        type = EventType.CLICK,
        infoOrigin = "project",
        infoEntity = "owner_project_output",
        spec = item.projectIdParams(),
    )

    /**
     * from is sent as given; unlike the later search events, this one carries no keyword data.
     */
    fun searchEntryEvent(from: String): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_search_entry_click",
        type = EventType.CLICK,
        infoEntity = "search_entry",
        spec = mapOf("from" to from),
    )

    /**
     * projectId defaults to an empty string, so the project_id key is always present in the spec.
     */
    fun searchPageShowEvent(from: String, projectId: String = ""): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_search_page_show",
        type = EventType.SHOW,
        infoEntity = "search_page",
        spec = mapOf("from" to from, "project_id" to projectId),
    )

    /**
     * Only the trimmed keyword length is sent, never the keyword text. For example, keyword "  ab
     * " with resultCount 0 gives keyword_length 2, has_result false and result_count 0.
     */
    fun searchResultStateEvent(
        from: String,
        keyword: String,
        resultCount: Int,
        filter: ProjectFilter,
    ): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_search_result_state",
        type = EventType.STATE,
        infoEntity = "search_result",
        spec = mapOf(
            "from" to from,
            "keyword_length" to keyword.trim().length,
            "has_result" to (resultCount > 0),
            "result_count" to resultCount,
            "filter" to filterName(filter),
        ),
    )

    /**
     * Uses the same keyword_length rule as the search result event: the length after trimming.
     */
    fun searchCancelEvent(from: String, keyword: String): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_search_cancel_click",
        type = EventType.CLICK,
        infoEntity = "search_cancel",
        spec = mapOf("from" to from, "keyword_length" to keyword.trim().length),
    )

    fun searchClearEvent(from: String, keyword: String): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_search_clear_click",
        type = EventType.CLICK,
        infoEntity = "search_clear",
        spec = mapOf("from" to from, "keyword_length" to keyword.trim().length),
    )

    /**
     * Any item for which isSessionItem is false is reported as legacy.
     */
    private fun ProjectCardUiModel.projectTypeOf(): String {
        return if (this.isSessionItem()) "chat_v2" else "legacy"
    }

    // Falls back from project id to session id, then to the item id stripped of its kind prefixes.
    private fun ProjectCardUiModel.projectIdOf(): String {
        // ifBlank treats whitespace-only ids as missing. Each prefix is removed at most once, in
        // this order. For example, with both route ids blank, itemId "session:42" gives "42". An
        // itemId with none of these prefixes is returned unchanged.
        return routeProjectId.ifBlank { routeSessionId }.ifBlank {
            itemId.removePrefix("scheduled_session:").removePrefix("session:").removePrefix("legacy:")
        }
    }

    private fun ProjectCardUiModel.favoriteClickEvent(
        action: FavoriteAction,
        from: String,
    ): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_favorite_click",
        type = EventType.CLICK,
        infoEntity = "favorite",
        spec = favoriteParams(action, from),
    )

    private fun ProjectCardUiModel.favoriteStateEvent(
        action: FavoriteAction,
        from: String,
        result: OperationResult,
    ): ProjectListTrackEvent = ProjectListTrackEvent(
        eventName = "project_favorite_state",
        type = EventType.STATE,
        infoEntity = "favorite",
        spec = favoriteParams(action, from) + mapOf("result" to result.value, "fail_reason" to result.message),
    )

    /**
     * session_id falls back to the derived project id when routeSessionId is blank, so it matches
     * project_id in that case.
     */
    private fun ProjectCardUiModel.favoriteParams(action: FavoriteAction, from: String): Map<String, Any> =
        mapOf(
            "project_id" to projectIdOf(),
            "session_id" to routeSessionId.ifBlank { projectIdOf() },
            "action" to action.favoriteValue,
            "entry_from" to from,
            "project_type" to projectTypeOf(),
        )

    /**
     * Known routes map to fixed short names. Any other path loses its leading slash and has its
     * remaining slashes turned into underscores, so "/a/b" gives "a_b". A blank result, such as
     * from "" or "/", becomes placeholder.
     */
    private fun entryType(path: String): String = when (path) {
        "/skills" -> "skill"
        "/scheduled_tasks" -> "schedule"
        "/knowledge_base" -> "kb"
        "/project/products" -> "artifact"
        else -> path.removePrefix("/").replace("/", "_").ifBlank { "placeholder" }
    }

    /**
     * This when is used as an expression and has no else branch, so every ProjectFilter case must
     * be listed here for the code to compile.
     */
    private fun filterName(filter: ProjectFilter): String = when (filter) {
        ProjectFilter.All -> "all"
        ProjectFilter.Scheduled -> "scheduled"
        ProjectFilter.Favorite -> "favorite"
    }

    private fun ProjectCardUiModel.cardParams(): Map<String, Any> =
        projectIdParams() + mapOf("project_name" to title)

    /**
     * Shared by the card, more-menu, rename, delete and owner input/output events, so all of them
     * report the same project id for one item.
     */
    private fun ProjectCardUiModel.projectIdParams(): Map<String, Any> =
        mapOf("project_id" to projectIdOf())

    /**
     * Uses action.starValue and the key from, whereas favoriteParams uses action.favoriteValue and
     * the key entry_from.
     */
    private fun ProjectCardUiModel.starParams(action: FavoriteAction, from: String): Map<String, Any> =
        mapOf(
            "project_id" to projectIdOf(),
            "action" to action.starValue,
            "from" to from,
        )

    private fun emptyParams(): Map<String, Any> =
        mapOf("from" to "project_empty", "filter" to filterName(ProjectFilter.All))

    private fun ProjectAssetEntry.assetEntryParams(position: Int): Map<String, Any> {
        // Targets other than EntryTarget.Route give an empty target_path, which entryType maps to
        // "placeholder".
        val targetPath = (target as? EntryTarget.Route)?.route.orEmpty()
        // title and position are sent as given. target_path holds the raw route, and entry_type
        // holds its mapped name.
        return mapOf(
            "entry_type" to entryType(targetPath),
            "entry_name" to title,
            "target_path" to targetPath,
            "position" to position,
        )
    }
}
