package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

internal object DrivePathTracker {

    /**
     * 埋点：DrivePath 点击上报
     *
     * @param sessionId  会话 ID（上报字段为 chat_id）
     * @param questionId 问题 ID（上报字段为 question_id）
     * @param folderId   当前 Drive 目录夹 ID；空表示根目录
     */
    fun trackDrivePathClick(sessionId: String, questionId: String, folderId: String?) {
        // path_type is "folder" only for a non-blank folderId. folder_id is added only in that
        // case, so root events carry no folder_id.
        val spec = mutableMapOf(
            "path_type" to (if (!folderId.isNullOrBlank()) "folder" else "root"),
            "chat_id" to sessionId,
            "question_id" to questionId,
        )
        if (!folderId.isNullOrBlank()) spec["folder_id"] = folderId
        // Only the click event carries source; the show event has none.
        spec["source"] = "agent_result"
        AnalyticsFacade.track(
            eventName = "app_chat_drive_path_click",
            type = EventType.CLICK,
            infoOrigin = "app_chat",
            infoEntity = "drive_path",
            spec = spec,
        )
    }

    /**
     * 埋点：DrivePath 展示上报
     *
     * @param sessionId  会话 ID（上报字段为 chat_id）
     * @param questionId 问题 ID（上报字段为 question_id）
     * @param folderId   当前 Drive 目录夹 ID；空表示根目录
     */
    fun trackDrivePathShow(sessionId: String, questionId: String, folderId: String?) {
        val spec = mutableMapOf(
            "path_type" to (if (!folderId.isNullOrBlank()) "folder" else "root"),
            "chat_id" to sessionId,
            "question_id" to questionId,
        )
        if (!folderId.isNullOrBlank()) spec["folder_id"] = folderId
        AnalyticsFacade.track(
            eventName = "app_chat_drive_path_show",
            type = EventType.SHOW,
            infoOrigin = "app_chat",
            infoEntity = "drive_path",
            spec = spec,
        )
    }
}
