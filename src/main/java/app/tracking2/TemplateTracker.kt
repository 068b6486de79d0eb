/*
 * Builds analytics events for template screens and sends each one through AnalyticsFacade.track
 * with a fixed event name, a SHOW or CLICK type, origin and entity labels, and a spec map. Callers
 * pass trackParams holding shared context, and each method merges its own keys on top of it.
 * Kotlin map addition lets the right-hand map win, so a key such as template_id set here replaces
 * any key of the same name that the caller passed. The Excel and image detail events get their
 * spec from excelTemplateParams and imageTemplateParams, so the show and click events for one
 * template carry the same identifying keys. The object holds no state, so its methods can be
 * called in any order.
 */
package app.tracking2

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import templateselector.getDescriptionText
import templateselector.getDisplayName
import templateselector.getItemId

object TemplateTracker {
    /**
     * Forwards trackParams unchanged as the spec, so the caller must supply every key, including
     * any template id.
     */
    fun trackHomePptTemplateClick(trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "home_ppt_template_click",
            type = EventType.CLICK,
            infoEntity = "ppt_template",
            spec = trackParams
        )
    }

    /**
     * Unlike the other methods, this one builds its spec only from the two ids and takes no caller
     * context.
     */
    fun trackHomePptTemplateShow(officeId: String, templateId: String) {
        AnalyticsFacade.track(
            eventName = "home_ppt_template_show",
            type = EventType.SHOW,
            infoEntity = "ppt_template",
            spec = mapOf("office_id" to officeId, "template_id" to templateId)
        )
    }

    /**
     * The templateId argument replaces any template_id already present in trackParams.
     */
    fun trackSlideTemplateIntroductionShow(templateId: String, trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_introduction_show",
            type = EventType.SHOW,
            infoOrigin = "slide_template",
            infoEntity = "introduction",
            spec = trackParams + mapOf("template_id" to templateId)
        )
    }

    fun trackSlideTemplateIntroductionUseClick(templateId: String, trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_introduction_use_click",
            type = EventType.CLICK,
            infoOrigin = "slide_template",
            infoEntity = "introduction_use",
            spec = trackParams + mapOf("template_id" to templateId)
        )
    }

    fun trackHomeExcelTemplateDetailClick(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>,
        action: String
    ) {
        // The action pair is added last, so it replaces any action key coming from trackParams or
        // from the shared Excel keys.
        AnalyticsFacade.track(
            eventName = "home_excel_template_detail_click",
            type = EventType.CLICK,
            infoOrigin = "home",
            infoEntity = "excel_template_detail",
            spec = excelTemplateParams(template, trackParams) + ("action" to action)
        )
    }

    fun trackHomeExcelTemplateDetailShow(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>
    ) {
        AnalyticsFacade.track(
            eventName = "home_excel_template_detail_show",
            type = EventType.SHOW,
            infoOrigin = "home",
            infoEntity = "excel_template_detail",
            spec = excelTemplateParams(template, trackParams)
        )
    }

    fun trackSlideTemplateSelectPageExpandClick(templateId: String, trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_select_page_expand_click",
            type = EventType.CLICK,
            infoOrigin = "slide_template",
            infoEntity = "select_page_expand",
            spec = trackParams + mapOf("template_id" to templateId)
        )
    }

    fun trackHomeImageTemplateDetailClick(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>,
        action: String
    ) {
        // prompt_length counts the description's characters after trimming leading and trailing
        // whitespace, so "  red car  " gives 7; action and prompt_length are merged last and win
        // over keys of the same name.
        AnalyticsFacade.track(
            eventName = "home_image_template_detail_click",
            type = EventType.CLICK,
            infoOrigin = "home",
            infoEntity = "image_template_detail",
            spec = trackParams + imageTemplateParams(template, trackParams) + mapOf(
                "action" to action,
                "prompt_length" to template.getDescriptionText().trim().length
            )
        )
    }

    fun trackHomeImageTemplateDetailShow(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>
    ) {
        AnalyticsFacade.track(
            eventName = "home_image_template_detail_show",
            type = EventType.SHOW,
            infoOrigin = "home",
            infoEntity = "image_template_detail",
            spec = imageTemplateParams(template, trackParams)
        )
    }

    /**
     * Shared by the image show and click events; the template's id and title and the fixed
     * skill_key, source and region values override caller keys of the same name.
     */
    fun imageTemplateParams(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>
    ): Map<String, Any?> {
        return trackParams + mapOf(
            "skill_key" to "image",
            "template_id" to template.getItemId(),
            "template_title" to template.getDisplayName(),
            "source" to "template_list",
            "region" to "tiangong"
        )
    }

    fun trackSlideTemplateSelectPageClick(templateId: String, trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_select_page_click",
            type = EventType.CLICK,
            infoOrigin = "slide_template",
            infoEntity = "select_page",
            spec = trackParams + mapOf("template_id" to templateId)
        )
    }

    fun trackSlideTemplateSelectPageShow(trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_select_page_show",
            type = EventType.SHOW,
            infoOrigin = "slide_template",
            infoEntity = "select_page",
            spec = trackParams
        )
    }

    /**
     * The tab type is sent as the raw Int under the key type, replacing any type key in
     * trackParams.
     */
    fun trackSlideTemplateChangeTabClick(type: Int, trackParams: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "slide_template_change_tab_click",
            type = EventType.CLICK,
            infoOrigin = "slide_template",
            infoEntity = "change_tab",
            spec = trackParams + ("type" to type)
        )
    }

    /**
     * Shared by the Excel show and click events; sets skill_key to excel plus the template's id
     * and title, overriding caller keys of the same name.
     */
    fun excelTemplateParams(
        template: TemplateSelectorItem,
        trackParams: Map<String, Any?>
    ): Map<String, Any?> {
        return trackParams + mapOf(
            "skill_key" to "excel",
            "template_id" to template.getItemId(),
            "template_title" to template.getDisplayName()
        )
    }
}
