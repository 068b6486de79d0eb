/*
 * Builds EditTrackEvent instances for the annotation editor; nothing here sends them. The two
 * click events share buildSpec, which derives the input type and text flags from one EditUiState.
 * The remove, panel and toast events carry only their own arguments.
 */
package app.annotate

import analytics3.EventType

/** 图像标注页面埋点事件 */
internal object MarkEditEvents {

    /** 操作点击事件 */
    fun actionClickEvent(action: LandeMexProjectDetailController, state: EditUiState, index: Int?, typed: Boolean, hasVoice: Boolean): EditTrackEvent =
        EditTrackEvent(
            eventName = "image_markedit_action_click",
            type = EventType.CLICK,
            infoEntity = "action",
            spec = buildSpec(action, state, index, typed, hasVoice),
        )

    /** 裁剪框点击事件 */
    fun cutboxClickEvent(action: LandeMexProjectDetailController, state: EditUiState, index: Int?, typed: Boolean, hasVoice: Boolean) =
        EditTrackEvent(
            eventName = "image_markedit_cutbox_click",
            type = EventType.CLICK,
            infoEntity = "cutbox",
            spec = buildSpec(action, state, index, typed, hasVoice),
        )
    /** 标注删除点击事件 */
    fun markRemoveEvent(index: Int, before: Int, after: Int) =
        EditTrackEvent(
            eventName = "image_markedit_mark_remove_click",
            type = EventType.CLICK,
            infoEntity = "mark_remove",
            spec = mapOf(
                "mark_index" to index,
                "mark_count_before" to before,
                "mark_count_after" to after,
            ),
        )

    /** 面板显示事件 */
    fun panelShowEvent(entryFrom: String, isFirstGuide: Boolean) =
        EditTrackEvent(
            eventName = "image_markedit_panel_show",
            type = EventType.SHOW,
            infoEntity = "panel",
            spec = mapOf(
                "entry_from" to entryFrom,
                "is_first_guide" to isFirstGuide,
            ),
        )

    /** 提示展示事件 */
    fun toastShowEvent(toastType: ProjectDetailFeedItem) =
        EditTrackEvent(
            eventName = "image_markedit_toast_show",
            type = EventType.SHOW,
            infoEntity = "toast",
            spec = mapOf("toast_type" to toastType.type),
        )

    /** 生成事件汇报的数据规范 */
    private fun buildSpec(action: LandeMexProjectDetailController, state: EditUiState, index: Int?, typed: Boolean, hasVoice: Boolean) =
        buildMap {
            put("action", action.name)
            // mark_count counts every mark in the state, whether or not it has a selection.
            put("mark_count", state.marks.size)

            // When no mark is targeted, mark_index is omitted rather than sent as null.
            if (index != null) put("mark_index", index)

            put("input_type", inputType(state, typed, hasVoice))
            put("has_text", hasText(state))
            put("has_voice", hasVoice)
            put("text_length", textLength(state))
        }

    /** 输入文本类型 */
    private fun inputType(state: EditUiState, typed: Boolean, hasVoice: Boolean): String =
        when {
            // Branches are checked in order. Empty text with at least one mark reports mark_only
            // even if voice was used. Otherwise typed plus voice gives mixed, voice alone gives
            // voice, and anything else gives text.
            !hasText(state) && state.marks.isNotEmpty() -> "mark_only"
            typed && hasVoice -> "mixed"
            hasVoice -> "voice"
            else -> "text"
        }

    /** 合并后的文本长度大于 0 */
    private fun hasText(state: EditUiState): Boolean =
        textLength(state) > 0

    /** 合并 leadingText、已生成的 mark prompt 以及 editorText 的长度，
     * 其中当前编辑中的 activeMark 使用 editorText 而非原 prompt，
     * 没有 activeMark 时在末尾追加 editorText；
     * 用于埋点上报总文本长度 */
    private fun textLength(state: EditUiState): Int {
        // Trimmed parts are joined without separators, so only their character total matters. For
        // example, leading "ab", mark 1 "c", and active mark 2 with editor "de" give 5.
        return buildString {
            append(state.leadingText.trim())

            state.marks.forEach { mark ->
                append(
                    if (state.activeMarkNumber != null && mark.markNumber == state.activeMarkNumber) {
                        // While a mark is active, its stored prompt is replaced by the editor
                        // text, so the edit is not counted twice.
                        state.editorText.trim()
                    } else {
                        mark.prompt.trim()
                    },
                )
            }

            // Editor text with no active mark is counted once at the end. With an active mark it
            // is counted only inside the loop, where it replaces that mark's prompt.
            if (state.activeMarkNumber == null) {
                append(state.editorText.trim())
            }
        }.length
    }

}
