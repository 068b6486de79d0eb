/*
 * Reports user actions and results from the knowledge base, drive and chat drive screens to
 * AnalyticsFacade. Each method fixes an event name, an EventType and an origin and entity pair.
 * Most methods call track directly. createFolderEvent, overallShowEvent and tabClickEvent instead
 * return a KnowledgeTrackEvent that the caller must send, while reportOverallShow builds one and
 * sends it at once. Parameter maps come from the arguments or from private helpers that turn a
 * ResourceInfo selection into a folder id plus file ids, or a chat file list into one type
 * category. The only shared value is membership, a getter that is recomputed on every access.
 */
package app.tracking3

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.membership.FeedState
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceType
import com.cybetor.core.models.resource.isAudio
import com.cybetor.core.models.resource.isPicture
import com.cybetor.core.models.resource.isVideo
import com.therouter.TheRouter

object KnowledgeTracker {
    /**
     * Uses buildSelectionParams, so an empty selection still sends an event, with an empty
     * folder_id and an empty file_ids list.
     */
    fun reportDownloadClick(selected: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_download_click", EventType.CLICK, "knowledge_base", "download", buildSelectionParams(selected))
    }

    fun reportDownloadState(fileId: String, status: String) {
        AnalyticsFacade.track("knowledge_base_download_state", EventType.STATE, "knowledge_base", "download", mapOf("fileId" to fileId, "status" to status))
    }

    fun reportDriveStorageDrawerShow() {
        AnalyticsFacade.track("drive_storage_drawer_show", EventType.SHOW, "drive", "storage_drawer")
    }

    fun reportStorageDrawerUpgradeClick() {
        AnalyticsFacade.track("drive_storage_drawer_upgrade_click", EventType.CLICK, "drive", "storage_drawer_upgrade", mapOf("origin" to "drive"))
    }

    fun reportWarningBarShow() {
        AnalyticsFacade.track("drive_warning_bar_show", EventType.SHOW, "drive", "warning_bar")
    }

    fun reportWarningBarUpgradeClick(type: Int) {
        // membership is read at call time through TheRouter and falls back to an empty string, so
        // this event is sent even when FeedState cannot be resolved.
        AnalyticsFacade.track("drive_warning_bar_upgrade_click", EventType.CLICK, "drive", "warning_bar_upgrade", mapOf("type" to type, "membership" to membership))
    }

    fun reportFilePreviewBackClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_file_preview_back_click", EventType.CLICK, "knowledge_base", "file_preview_back", mapOf("fileId" to fileId))
    }

    fun reportFilePreviewCreateProjectClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_file_preview_create_project_click", EventType.CLICK, "knowledge_base", "file_preview_create_project", mapOf("fileId" to fileId))
    }

    fun reportFilePreviewDownloadClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_file_preview_download_click", EventType.CLICK, "knowledge_base", "file_preview_download", mapOf("fileId" to fileId))
    }

    fun reportFilePreviewShow(fileId: String) {
        AnalyticsFacade.track("knowledge_base_file_preview_show", EventType.SHOW, "knowledge_base", "file_preview", mapOf("fileId" to fileId))
    }

    fun reportMoveToClick(selected: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_move_to_click", EventType.CLICK, "knowledge_base", "move_to", buildSelectionParams(selected))
    }

    /**
     * Sends the same event that overallShowEvent returns, for callers that have no need to hold or
     * change it before sending.
     */
    fun reportOverallShow(from: String, tab: String, selected: Collection<ResourceInfo>) {
        overallShowEvent(from, tab, selected).send()
    }

    fun reportKnowledgeBasePageShow(selected: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_page_show", EventType.SHOW, "knowledge_base", "page", buildSelectionParams(selected))
    }

    fun reportRenameClick(selected: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_rename_click", EventType.CLICK, "knowledge_base", "rename", buildSelectionParams(selected))
    }

    fun reportRetryClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_retry_click", EventType.CLICK, "knowledge_base", "retry", mapOf("fileId" to fileId))
    }

    /**
     * The save_knowledgebase methods forward the caller's spec map as given, so the keys of these
     * events are decided entirely by the caller.
     */
    fun reportSaveKnowledgeBaseCloseClick(spec: Map<String, Any?>) {
        AnalyticsFacade.track("save_knowledgebase_close_button_click", EventType.CLICK, "save_knowledgebase", "close_button", spec)
    }

    fun reportSaveKnowledgeBaseNewClick(spec: Map<String, Any?>) {
        AnalyticsFacade.track("save_knowledgebase_new_button_click", EventType.CLICK, "save_knowledgebase", "new_button", spec)
    }

    fun reportSaveKnowledgeBaseNewConfirmClick(spec: Map<String, Any?>) {
        AnalyticsFacade.track("save_knowledgebase_new_confirm_button_click", EventType.CLICK, "save_knowledgebase", "new_confirm_button", spec)
    }

    fun reportSaveKnowledgeBasePageShow(spec: Map<String, Any?>) {
        AnalyticsFacade.track("save_knowledgebase_page_show", EventType.SHOW, "save_knowledgebase", "page", spec)
    }

    fun reportSaveKnowledgeBaseSaveClick(spec: Map<String, Any?>) {
        AnalyticsFacade.track("save_knowledgebase_save_button_click", EventType.CLICK, "save_knowledgebase", "save_button", spec)
    }

    fun reportSelectClick(resource: ResourceInfo, isSelected: Boolean) {
        // Uses snake_case keys (folder_id, file_id), while the preview and download box events use
        // the fileId key; both styles coexist in this object.
        val spec = mapOf("folder_id" to resource.parentFolderId, "file_id" to resource.fileId, "selected" to isSelected)
        AnalyticsFacade.track("knowledge_base_select_click", EventType.CLICK, "knowledge_base", "select", spec)
    }

    fun reportUploadFilesClick() {
        AnalyticsFacade.track("knowledge_base_upload_files_click", EventType.CLICK, "knowledge_base", "upload_files")
    }

    fun reportUploadFromKnowledgeBaseShow(projectId: String, officeId: String) {
        AnalyticsFacade.track("upload_from_knowledgebase_show", EventType.SHOW, "upload", "from_knowledgebase", mapOf("project_id" to projectId, "office_id" to officeId))
    }

    fun reportVoiceNotesShow(resources: Collection<ResourceInfo>) {
        // Goes through buildSuccessfulFileParams, so folders and files whose status is not
        // successful are left out of file_ids.
        AnalyticsFacade.track("knowledge_base_voice_notes_show", EventType.SHOW, "knowledge_base", "voice_notes", buildSuccessfulFileParams(resources))
    }

    /**
     * Returns the event without sending it; the caller must call send(). infoOrigin takes its
     * default value, knowledge_base.
     */
    fun createFolderEvent(from: String): KnowledgeTrackEvent {
        return KnowledgeTrackEvent("knowledge_base_create_folder_click", EventType.CLICK,
            infoEntity = "create_folder", spec = mapOf("from" to from))
    }

    fun overallShowEvent(from: String, tab: String, selected: Collection<ResourceInfo>): KnowledgeTrackEvent {
        // Map plus puts from and tab after the selection keys and would override any keys with the
        // same names, although buildSelectionParams never produces them.
        return KnowledgeTrackEvent("knowledge_base_overall_show", EventType.SHOW,
            infoEntity = "overall", spec = buildSelectionParams(selected) + mapOf("from" to from, "tab" to tab))
    }

    /**
     * Wraps from in a one-entry map, with knowledge as the value when no argument is given.
     */
    fun buildFromParams(from: String = "knowledge"): Map<String, Any?> {
        return buildFromMap(from)
    }

    private fun buildFromMap(from: String): Map<String, Any?> {
        return mapOf("from" to from)
    }

    /**
     * The shape depends on the first item only. If that item is a folder, the id of every selected
     * item goes into folder_ids, including any files mixed in. Otherwise folder_id is the first
     * item's parentFolderId, or an empty string when none is found, and file_ids holds the fileId
     * of each non-folder item. Example: [file A in F1, folder B] gives folder_id F1 and file_ids
     * [A's fileId]. [folder B, file A] gives folder_ids [B's id, A's id].
     */
    private fun buildSelectionParams(selected: Collection<ResourceInfo>): Map<String, Any?> {
        val firstItem = selected.firstOrNull()
        if (firstItem?.type == ResourceType.FOLDER) {
            val folder_ids = selected.map { it.id }
            return mapOf("folder_ids" to folder_ids)
        }
        val folder_id = firstItem?.parentFolderId ?: ""
        val file_ids = selected.filter { it.type != ResourceType.FOLDER }.map { it.fileId }
        return mapOf("folder_id" to folder_id, "file_ids" to file_ids)
    }

    /**
     * Unlike buildSelectionParams, folder_id always comes from the first resource, even when it is
     * a folder. file_ids keeps only non-folder items whose status isSuccess. Example: [folder X,
     * file A succeeded, file B failed] gives X's parentFolderId and file_ids [A's fileId].
     */
    private fun buildSuccessfulFileParams(resources: Collection<ResourceInfo>): Map<String, Any?> {
        val folder_id = resources.firstOrNull()?.parentFolderId ?: ""
        val file_ids = resources.filter {
            it.type != ResourceType.FOLDER && it.status.isSuccess
        }.map { it.fileId }
        return mapOf("folder_id" to folder_id, "file_ids" to file_ids)
    }

    /**
     * Like createFolderEvent, this returns an event that has not been sent; previous_tab records
     * the tab the user is leaving.
     */
    fun tabClickEvent(tab: String, previousTab: String): KnowledgeTrackEvent {
        return KnowledgeTrackEvent("knowledge_base_tab_click", EventType.CLICK,
            infoEntity = "tab", spec = mapOf("tab" to tab, "previous_tab" to previousTab))
    }

    fun reportDriveActionClick(action: String, folderLevel: String, selectedCount: Int? = null) {
        // selected_count is added only when a count is given, so otherwise the key is absent
        // rather than sent as null.
        val spec = mutableMapOf<String, Any?>("action" to action, "folder_level" to folderLevel)
        if (selectedCount != null) {
            spec["selected_count"] = selectedCount
        }
        AnalyticsFacade.track("app_drive_action_click", EventType.CLICK, "app_drive", "action", spec)
    }

    fun reportSearchResult(result: String) {
        AnalyticsFacade.track("app_drive_search_result", EventType.RESULT, "app_drive", "search", mapOf("result" to result))
    }

    /**
     * 上传交互结果埋点
     * @param failStage 失败阶段（非空时上报）
     * @param errorCode 错误代码（非空时上报）
     */
    fun reportUploadResult(
        action: String,
        resourceType: String,
        result: String,
        fileCount: Int,
        failStage: String? = null,
        errorCode: Any? = null
    ) {
        // mutableMapOf keeps insertion order, so the keys go out as action, resource_type, result,
        // then fail_stage if present, file_count, and error_code if present.
        val spec = mutableMapOf<String, Any?>(
            "action" to action,
            "resource_type" to resourceType,
            "result" to result,
        )
        if (failStage != null) {
            spec["fail_stage"] = failStage
        }
        spec["file_count"] = fileCount
        if (errorCode != null) {
            spec["error_code"] = errorCode
        }
        AnalyticsFacade.track("app_drive_upload_result", EventType.RESULT, "app_drive", "upload", spec)
    }

    /**
     * 移动操作结果埋点
     * @param selectedCount 选中文件数
     * @param targetFolderId 目标文件夹 ID
     * @param errorCode 错误代码（非空时上报）
     */
    fun reportMoveResult(
        result: String,
        selectedCount: Int,
        targetFolderId: String,
        errorCode: Any? = null
    ) {
        // error_code is added only for a non-null argument, so a call without errorCode sends
        // exactly three keys.
        val spec = mutableMapOf<String, Any?>(
            "result" to result,
            "selected_count" to selectedCount,
            "target_folder_id" to targetFolderId,
        )
        if (errorCode != null) {
            spec["error_code"] = errorCode
        }
        AnalyticsFacade.track("app_drive_move_result", EventType.RESULT, "app_drive", "move", spec)
    }

    fun reportDrivePageShow(entryFrom: String, folderLevel: String) {
        AnalyticsFacade.track("app_drive_page_show", EventType.SHOW, "app_drive", "page",
            mapOf("entry_from" to entryFrom, "folder_level" to folderLevel))
    }

    fun reportCreateProjectClick(resources: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_create_project_click", EventType.CLICK, "knowledge_base", "create_project", buildSuccessfulFileParams(resources))
    }

    fun reportCreateProjectShow(resources: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_create_project_show", EventType.SHOW, "knowledge_base", "create_project", buildSuccessfulFileParams(resources))
    }

    fun reportDeleteClick(selected: Collection<ResourceInfo>) {
        AnalyticsFacade.track("knowledge_base_delete_click", EventType.CLICK, "knowledge_base", "delete", buildSelectionParams(selected))
    }

    fun reportDownloadBoxCancelClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_download_box_cancel_click", EventType.CLICK, "knowledge_base", "download_box_cancel", mapOf("fileId" to fileId))
    }

    fun reportDownloadBoxFilePreviewClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_download_box_file_preview_click", EventType.CLICK, "knowledge_base", "download_box_file_preview", mapOf("fileId" to fileId))
    }

    fun reportDownloadBoxRetryClick(fileId: String) {
        AnalyticsFacade.track("knowledge_base_download_box_retry_click", EventType.CLICK, "knowledge_base", "download_box_retry", mapOf("fileId" to fileId))
    }

    fun reportDownloadBoxShow() {
        AnalyticsFacade.track("knowledge_base_download_box_show", EventType.SHOW, "knowledge_base", "download_box")
    }

    // ==================== Chat Drive Integration ====================

    /**
     * Chat 云盘选择结果埋点
     * @param resources 选中的文件
     * @param chatId Chat ID
     * @param questionId 问题 ID
     * @param includeSelectedCount 是否上报选中文件数
     */
    fun reportChatDriveSelectResult(
        result: String,
        resources: List<ResourceInfo>,
        chatId: String,
        questionId: String,
        includeSelectedCount: Boolean
    ) {
        // The map is built step by step so that selected_count can be left out when
        // includeSelectedCount is false. file_type describes only the first resource, as decided
        // by getFileTypeCategory.
        val spec = mutableMapOf<String, Any?>()
        spec["result"] = result
        if (includeSelectedCount) {
            spec["selected_count"] = resources.size
        }
        spec["file_type"] = getFileTypeCategory(resources)
        spec["chat_id"] = chatId
        spec["question_id"] = questionId
        AnalyticsFacade.track("app_chat_drive_select_result", EventType.RESULT, "app_chat", "drive_select", spec)
    }

    /**
     * 判断文件类型分类
     */
    private fun getFileTypeCategory(resources: List<ResourceInfo>): String {
        // Classifies by the first resource only, and an empty list gives other. The checks run in
        // order: a picture is image before any fileType test is made, and audio is reported as
        // other. The three url types match as web regardless of case, and a fileType whose
        // lowercase form is in documentExtensions is doc. Example: a first file with fileType PDF
        // that is not a picture, video or audio gives doc.
        val firstFile = resources.firstOrNull() ?: return "other"
        return when {
            firstFile.isPicture -> "image"
            firstFile.isVideo -> "video"
            firstFile.isAudio -> "other"
            firstFile.fileType.equals("website_url", true)
                    || firstFile.fileType.equals("youtube_url", true)
                    || firstFile.fileType.equals("bilibili_url", true) -> "web"
            firstFile.fileType.lowercase() in documentExtensions -> "doc"
            else -> "other"
        }
    }

    /**
     * getFileTypeCategory lowercases fileType before comparing it with this set, so every entry
     * must stay lowercase to match.
     */
    private val documentExtensions = setOf(
        "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "csv",
        "txt", "md", "markdown", "gen_doc", "gen_doc_md", "gen_ppt", "gen_excel"
    )

    /**
     * Being a getter, it looks up FeedState through TheRouter on every access and yields the
     * status rawType. Any Throwable, or a null anywhere along the chain, gives an empty string
     * instead.
     */
    private val membership get() = try {
        TheRouter.get(FeedState::class.java)?.status?.rawType
    } catch (e: Throwable) {
        null
    } ?: ""
}
