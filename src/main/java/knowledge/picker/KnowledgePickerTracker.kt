/*
 * Sends the picker's analytics events, either directly through AnalyticsFacade or through
 * KnowledgeTracker. Every nullable id taken from the config is sent as an empty string when null.
 * Confirm and cancel go through the same select-result report and differ in the result string, the
 * resource list and whether a selected count is included.
 */
package knowledge.picker

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.knowledge4.KnowledgePickerConfig
import app.tracking3.KnowledgeTracker
import com.cybetor.core.models.resource.ResourceInfo

object KnowledgePickerTracker {

    fun trackSearchClick(config: KnowledgePickerConfig) {
        AnalyticsFacade.track(
            eventName = "upload_box_search_click",
            type = EventType.CLICK,
            infoOrigin = "upload_box",
            infoEntity = "search",
            spec = mapOf(
                "project_id" to (config.projectId ?: "")
            )
        )
    }

    /**
     * Reports the picker's upload-from-knowledge-base show event. config.skillId is sent as
     * office_id, and an empty string is sent when it is null.
     */
    fun trackSearchQuery(config: KnowledgePickerConfig) {
        // The project id gets the same null-to-empty fallback as the office id.
        KnowledgeTracker.reportUploadFromKnowledgeBaseShow(
            projectId = config.projectId ?: "",
            officeId = config.skillId ?: ""
        )
    }

    fun trackConfirm(config: KnowledgePickerConfig, resources: List<ResourceInfo>) {
        KnowledgeTracker.reportChatDriveSelectResult(
            result = "confirm",
            resources = resources,
            chatId = config.chatId ?: "",
            questionId = config.questionId ?: "",
            includeSelectedCount = true
        )
    }

    fun trackCancel(config: KnowledgePickerConfig) {
        // Cancel sends an empty resource list and asks for no selected count.
        KnowledgeTracker.reportChatDriveSelectResult(
            result = "cancel",
            resources = emptyList(),
            chatId = config.chatId ?: "",
            questionId = config.questionId ?: "",
            includeSelectedCount = false
        )
    }

    fun trackConfirmClick(config: KnowledgePickerConfig, resources: List<ResourceInfo>) {
        // An empty selection sends no confirm-click event at all.
        if (resources.isEmpty()) {
            return
        }
        AnalyticsFacade.track(
            eventName = "upload_box_knowledge_base_confirm_click",
            type = EventType.CLICK,
            infoOrigin = "upload_box",
            infoEntity = "knowledge_base_confirm",
            spec = mapOf(
                "project_id" to (config.projectId ?: ""),
                "file_id" to resources.map { it.fileId },
            )
        )
    }
}
