/*
 * Sends upload-box analytics events through AnalyticsFacade, mapping upload menus and entry
 * sources to event names and parameter values. Most events share the project, office and source
 * parameters from buildTrackParams, with extra keys merged on top. The drive upload click instead
 * sends its own chat-specific map.
 */
package app.upload5

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu

object UploadBoxTracker {

    /**
     * Two sources get dedicated entry values, and every other source falls back to its own
     * trackValue, so this differs from the "from" parameter only for home and chat input.
     */
    fun ResourceTrackFrom.toEntryFrom(): String = when (this) {
        ResourceTrackFrom.HOME_INPUT -> "input_add"
        ResourceTrackFrom.CHAT_INPUT -> "project_input"
        else -> trackValue
    }

    /**
     * 专辑流水线的阶段结果埋点（stage/result）。
     */
    fun trackAlbumPipelineResult(
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom,
        stage: String,
        result: String,
        itemCount: Int
    ) {
        AnalyticsFacade.track(
            "upload_box_album_pipeline_result",
            EventType.RESULT,
            "upload_box",
            "album_pipeline",
            buildTrackParams(config, trackFrom) + mapOf(
                "stage" to stage,
                "result" to result,
                "item_count" to itemCount,
                "media_type" to config.albumMediaType.name
            )
        )
    }

    fun trackDriveUploadClick(
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom
    ) {
        // Does not use buildTrackParams: the source goes out as entry_from via toEntryFrom, the
        // project id is sent as chat_id, and no office_id is included.
        AnalyticsFacade.track(
            "app_chat_drive_upload_click",
            EventType.CLICK,
            "app_chat",
            "drive_upload",
            mapOf(
                "entry_from" to trackFrom.toEntryFrom(),
                "chat_id" to config.projectId,
                "question_id" to config.questionId,
            )
        )
    }

    /**
     * 上传框整体曝光埋点（SHOW）。
     */
    fun trackOverallShow(
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom
    ) {
        AnalyticsFacade.track(
            "upload_box_overall_show",
            EventType.SHOW,
            "upload_box",
            "overall",
            buildTrackParams(config, trackFrom)
        )
    }

    /**
     * 用户点击对应的上传菜单项。
     */
    fun trackMenuClick(
        menu: ResourceUploadMenu,
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom
    ) {
        // Voice note clicks return before mapping, so no upload-box click event is sent for that
        // menu.
        if (menu == ResourceUploadMenu.VOICE_NOTE) return
        // The event name becomes the analytics event and its entity the fourth argument, e.g.
        // ALBUM sends "upload_box_photo_click" with entity "photo".
        val event = menu.toMenuEvent()
        AnalyticsFacade.track(
            event.name,
            EventType.CLICK,
            "upload_box",
            event.entity,
            buildTrackParams(config, trackFrom)
        )
    }

    /**
     * The when has no else branch, so adding a ResourceUploadMenu constant requires a new mapping
     * here before the code compiles.
     */
    fun ResourceUploadMenu.toMenuEvent(): UploadBoxEvent = when (this) {
        ResourceUploadMenu.FOLDER -> UploadBoxEvent("upload_box_folder_click", "folder")
        ResourceUploadMenu.CAMERA -> UploadBoxEvent("upload_box_camera_click", "camera")
        ResourceUploadMenu.ALBUM -> UploadBoxEvent("upload_box_photo_click", "photo")
        ResourceUploadMenu.LOCAL -> UploadBoxEvent("upload_box_local_file_click", "local_file")
        ResourceUploadMenu.LINK -> UploadBoxEvent("upload_box_link_click", "link")
        ResourceUploadMenu.TEXT -> UploadBoxEvent("upload_box_text_click", "text")
        ResourceUploadMenu.KNOWLEDGE -> UploadBoxEvent("upload_box_knowledge_base_click", "knowledge_base")
        ResourceUploadMenu.PRO_DB -> UploadBoxEvent("upload_box_expert_data_click", "expert_data")
        ResourceUploadMenu.VOICE_NOTE -> UploadBoxEvent("upload_box_voice_notes_click", "voice_notes")
        ResourceUploadMenu.SKETCHPAD -> UploadBoxEvent("upload_box_draw_board_click", "draw_board")
        ResourceUploadMenu.MCP_TOOLS -> UploadBoxEvent("upload_box_mcp_tool_click", "mcp_tool")
    }

    /**
     * Builds the shared parameter map, adding channel_id only when a non-null channelId is passed,
     * so by default it holds project_id, office_id and from.
     */
    fun buildTrackParams(
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom,
        channelId: String? = null
    ): Map<String, Any?> = buildMap {
        put("project_id", config.projectId)
        put("office_id", config.officeId)
        put("from", trackFrom.trackValue)
        if (channelId != null) {
            put("channel_id", channelId)
        }
    }

    /**
     * Pairs the analytics event name with the entity value sent alongside it.
     */
    data class UploadBoxEvent(
        val name: String,
        val entity: String,
    )
}
