/*
 * Sends image-guide analytics events through AnalyticsFacade under the project_chat origin and
 * image_guide entity: one when the guide is shown, one when it is clicked.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType

/** 生图引导选项埋点工具。 */
internal object ProjectImageGuideTracker {
    /**
     * The show event carries the question and chat ids in its spec.
     */
    fun trackImageGuideShow(
        questionId: String,
        chatId: String,
    ) {
        AnalyticsFacade.track(
            eventName = "project_chat_image_guide_show",
            type = EventType.SHOW,
            infoOrigin = "project_chat",
            infoEntity = "image_guide",
            spec = mapOf(
                "question_id" to questionId,
                "chat_id" to chatId,
            ),
        )
    }

    /**
     * The click event records only the given action string, with no ids attached.
     */
    fun trackImageGuideClick(action: String) {
        AnalyticsFacade.track(
            eventName = "project_chat_image_guide_click",
            type = EventType.CLICK,
            infoOrigin = "project_chat",
            infoEntity = "image_guide",
            spec = mapOf(
                "action" to action,
            ),
        )
    }
}
