/*
 * Builds parameter maps for home-input and middle-page events and sends each one straight to
 * AnalyticsFacade.track, keeping no state between calls. Most log functions start from
 * commonParams and add event keys with map plus, where a later pair replaces an earlier value
 * under the same key. logUploadParseState builds its own map instead and skips statuses it does
 * not report. sourcePage derives a page label from HomeInputUiState.
 */
package app.home.input

import analytics3.AnalyticsFacade
import analytics3.EventType
import upload2.UploadState
import upload2.UploadStatus

/**
 * Encapsulates calls to [AnalyticsFacade] for the home input and its middle page.
 */
object AnalyticsEvents {
    /**
     * Falls back to "home" when from is null, empty or only whitespace, so from = " " yields
     * "home".
     */
    fun sourcePage(state: HomeInputUiState): String = state.from?.takeIf { it.isNotBlank() } ?: "home"

    /**
     * This is the shared base of most events here: page is always "middle_page", and from and
     * office_id are copied as given.
     */
    fun commonParams(
        from: String,
        officeId: String,
    ): Map<String, Any?> =
        mapOf(
            "page" to "middle_page",
            "from" to from,
            "office_id" to officeId,
        )

    fun logSkillTagClick(
        from: String,
        officeId: String,
        skill: String,
        tagFrom: String,
        templateType: String? = null,
    ) {
        // Adding ("from" to tagFrom) after commonParams overwrites the from key, so tagFrom is
        // sent and the from argument is lost; for example from = "home" with tagFrom = "chip"
        // sends from = "chip".
        val params = commonParams(from, officeId) + ("skill" to skill) + ("from" to tagFrom)
        // The type key is added only when templateType is non-null, and the empty map makes the
        // final plus a no-op.
        val typeParams = templateType?.let { mapOf("type" to it) } ?: emptyMap()
        AnalyticsFacade.track("home_skill_tag_click", EventType.CLICK, "home", "skill_tag", params + typeParams)
    }

    fun logMiddlePageShow(
        from: String,
        officeId: String,
    ) {
        AnalyticsFacade
            .track("home_middle_page_show", EventType.SHOW, "home", "middle_page", commonParams(from, officeId))
    }

    fun logSlideTemplateClick(
        from: String,
        officeId: String,
        templateId: String,
    ) {
        // The added ("from" to "middle_page") replaces the caller's from, so this event always
        // reports middle_page whatever from was passed; the expand and view-all events below do
        // the same.
        AnalyticsFacade.track(
            "select_slide_template_click",
            EventType.CLICK,
            "select",
            "slide_template",
            commonParams(from, officeId) + ("from" to "middle_page") + ("template_id" to templateId),
        )
    }

    fun logSlideTemplateExpandClick(
        from: String,
        officeId: String,
        templateId: String,
    ) {
        AnalyticsFacade.track(
            "slide_template_expand_click",
            EventType.CLICK,
            "slide_template",
            "expand",
            commonParams(from, officeId) + ("from" to "middle_page") + ("template_id" to templateId),
        )
    }

    fun logSlideTemplateViewAllClick(
        from: String,
        officeId: String,
        templateId: String,
    ) {
        AnalyticsFacade.track(
            "slide_template_view_all_click",
            EventType.CLICK,
            "slide_template",
            "view_all",
            commonParams(from, officeId) + ("from" to "middle_page") + ("template_id" to templateId),
        )
    }

    fun logSkillChipClick(
        from: String,
        officeId: String,
        skillId: String,
    ) {
        // Unlike the template events, this one keeps the caller's from.
        AnalyticsFacade.track(
            "middle_page_skill_chip_click",
            EventType.CLICK,
            "middle_page",
            "skill_chip",
            commonParams(from, officeId) + ("skill_id" to skillId),
        )
    }

    fun logFilesClick(
        from: String,
        officeId: String,
    ) {
        AnalyticsFacade.track("text_box_files_click", EventType.CLICK, "text_box", "files", commonParams(from, officeId))
    }

    fun logKeyboardActiveShow(
        from: String,
        officeId: String,
    ) {
        AnalyticsFacade.track(
            "home_keyboard_active_show",
            EventType.SHOW,
            "home",
            "keyboard_active",
            commonParams(from, officeId),
        )
    }

    fun logKeyboardCollapsedShow(
        from: String,
        officeId: String,
    ) {
        AnalyticsFacade.track(
            "home_keyboard_collapsed_show",
            EventType.SHOW,
            "home",
            "keyboard_collapsed",
            commonParams(from, officeId),
        )
    }

    fun logUploadParseState(
        state: UploadState,
        from: String,
    ) {
        // Only finished upload / parse states are reported.
        val (eventName, element, code) =
            when (state.status) {
                // The triple is destructured into event name, element and a state code of 1 for
                // success or 0 for failure, so upload and parse each use one event name that
                // differs only by code.
                UploadStatus.UPLOADED -> Triple("text_box_upload_state", "upload", 1)
                UploadStatus.UPLOAD_FAILED -> Triple("text_box_upload_state", "upload", 0)
                UploadStatus.PARSE_SUCCESS -> Triple("text_box_parse_state", "parse", 1)
                UploadStatus.PARSE_FAILED -> Triple("text_box_parse_state", "parse", 0)
                else -> return
            }
        // This event carries only state, file_id and from, without the page and office_id keys of
        // commonParams.
        AnalyticsFacade.track(
            eventName,
            EventType.STATE,
            "text_box",
            element,
            mapOf(
                "state" to code,
                "file_id" to state.fileId,
                "from" to from,
            ),
        )
    }
}
