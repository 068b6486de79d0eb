/*
 * Describes a chat tool by its raw name, pairing it with an icon and a card rendering type looked
 * up from two independent tables. fromRawValue is the entry point. Null or blank input returns the
 * shared unknown value. Any other name builds a new instance whose icon comes from the lazily
 * built name-to-icon map and whose card type comes from toolMap, falling back to ToolIcon.Unknown
 * or CardStatus.None when the name is absent. The icon map is assembled from the category sets
 * below, while toolMap lists only a subset of names, so a name can have an icon without a card
 * type or the reverse.
 */
package app.chat3

/**
 * As a data class, equality compares all three fields, so fromRawValue("browser_use") equals
 * browserUse: the icon map yields Browse and toolMap yields Browser.
 */
public data class ChatToolType(
    public val rawValue: String,
    public val toolIcon: ToolIcon,
    public val machineRenderingType: CardStatus,
) {
    /**
     * Replaces the generated data-class text, keeping the same three fields but printing them
     * under the ChatV2ToolType label.
     */
    override fun toString(): String =
        "ChatV2ToolType(rawValue=$rawValue, toolIcon=$toolIcon, machineRenderingType=$machineRenderingType)"

    public companion object {
        /**
         * Shared result for null or blank names; it is initialized before the lookup tables but
         * never reads them.
         */
        public val unknown: ChatToolType = ChatToolType(
            rawValue = "",
            toolIcon = ToolIcon.Unknown,
            machineRenderingType = CardStatus.None,
        )

        /**
         * Built from literal values rather than through fromRawValue, and matches what both lookup
         * tables give for "browser_use".
         */
        public val browserUse: ChatToolType = ChatToolType(
            rawValue = "browser_use",
            toolIcon = ToolIcon.Browse,
            machineRenderingType = CardStatus.Browser,
        )

        public fun fromRawValue(value: String?): ChatToolType {
            // Whitespace-only strings count as missing. A non-blank name is kept untrimmed, so "
            // web_search" matches neither table and yields Unknown and None.
            val raw = value?.takeIf { it.isNotBlank() } ?: return unknown
            // Each call returns a new instance. For example, "image_search" gives the Search icon
            // with CardStatus.None because toolMap lacks it, and "write" gives ToolIcon.Unknown
            // with TextRender because no icon set contains it.
            return ChatToolType(
                rawValue = raw,
                toolIcon = ChatToolType.lazyToolMap.value[raw] ?: ToolIcon.Unknown,
                machineRenderingType = ChatToolType.toolMap[raw] ?: CardStatus.None,
            )
        }

        /**
         * Lazy is required because the sets it reads are declared later in the companion object
         * and are still uninitialized while this property's initializer runs. The map is built
         * once, on the first fromRawValue call with a non-blank name.
         */
        private val lazyToolMap: Lazy<Map<String, ToolIcon>> = lazy {
            // Sets are added in this order, so if a name appeared in two sets, the later
            // category's icon would replace the earlier one.
            buildMap {
                putAll(searchTools.associateWith { ToolIcon.Search })
                putAll(browseTools.associateWith { ToolIcon.Browse })
                putAll(thinkingTools.associateWith { ToolIcon.Thinking })
                putAll(imageTools.associateWith { ToolIcon.ImageProcessing })
                putAll(dataTools.associateWith { ToolIcon.DataProcessing })
                putAll(generateTools.associateWith { ToolIcon.Generate })
                putAll(apiTools.associateWith { ToolIcon.Api })
                putAll(cardTools.associateWith { ToolIcon.Card })
                putAll(executeTools.associateWith { ToolIcon.Execute })
                putAll(interactionTools.associateWith { ToolIcon.Interaction })
                putAll(jupyterTools.associateWith { ToolIcon.Jupyter })
                putAll(knowledgeTools.associateWith { ToolIcon.Knowledge })
                putAll(loadSkillTools.associateWith { ToolIcon.LoadSkill })
            }
        }

        /**
         * Built eagerly from literals only, so declaring it before the sets is harmless; names
         * missing here render as CardStatus.None. Its grouping differs from the icon sets; for
         * example, "thinking" has the Thinking icon but ShellExecute rendering.
         */
        private val toolMap: Map<String, CardStatus> = mapOf(
            "web_search" to CardStatus.SearchSource,
            "doc_search" to CardStatus.TextRender,
            "web_crawl" to CardStatus.Browser,
            "crawl_and_extract_relevant_context" to CardStatus.Browser,
            "thinking" to CardStatus.ShellExecute,
            "reflection" to CardStatus.ShellExecute,
            "understand_image" to CardStatus.Browser,
            "excel_clarification_card" to CardStatus.TextRender,
            "clarification_card" to CardStatus.TextRender,
            "doc_clarification_card" to CardStatus.TextRender,
            "intention_recognize" to CardStatus.TextRender,
            "config" to CardStatus.TextRender,
            "stage_todo_card" to CardStatus.SourceEditor,
            "prodata" to CardStatus.TextRender,
            "write_file" to CardStatus.SourceEditor,
            "read_file" to CardStatus.TextRender,
            "write" to CardStatus.TextRender,
            "shell_execute" to CardStatus.ShellExecute,
            "python_execute" to CardStatus.TextRender,
            "jupyter_execute" to CardStatus.TextRender,
            "browse_and_screenshot" to CardStatus.Browser,
            "browser_use" to CardStatus.Browser,
            "browser_use_scroll" to CardStatus.Browser,
        )

        /**
         * Names given ToolIcon.Search; only "web_search" (SearchSource) and "doc_search"
         * (TextRender) also have a card type.
         */
        private val searchTools = setOf(
            "web_search",
            "doc_search",
            "image_search",
            "web_deep_search_tool",
            "doc_deep_search_tool",
            "parallel_web_search",
            "query_retrieval_knowledge_base",
        )

        private val browseTools = setOf(
            "browser_use",
            "web_crawl",
            "crawl_and_extract_relevant_context",
        )

        /**
         * Names given the Thinking icon; "thinking" and "reflection" render as ShellExecute, and
         * the rest render as None.
         */
        private val thinkingTools = setOf(
            "thinking",
            "reflection",
            "user_doc_deep_search",
            "web_deep_search",
            "doc_search_intent_tool",
            "ppt_search_intent_tool",
            "select_best_ppt",
            "select_useful_image",
            "ppt_search_intent_tool_new",
            "search_intent_tool",
        )

        /**
         * Only "understand_image" has a card type here (Browser); the other image names render as
         * None.
         */
        private val imageTools = setOf(
            "understand_image",
            "understand_table_image",
            "parallel_understand_table_image",
            "read_image",
            "image_extract_agent",
        )

        /**
         * None of these names appear in toolMap, so all of them render as CardStatus.None.
         */
        private val dataTools = setOf(
            "excel_data_analysis_agent",
            "data_analysis",
            "data_collate",
            "data_loading",
            "data_processing",
            "excel_data_collect_agent",
        )

        /**
         * Names given ToolIcon.Generate; none of them appear in toolMap, so every one renders as
         * CardStatus.None.
         */
        private val generateTools = setOf(
            "img_generate",
            "voice_generate",
            "video_generate",
            "generate_html_artifact",
            "lyrics_generate",
            "music_generate",
            "instrumental_generate",
            "generate_doc",
            "rag_final_report",
            "generate_ppt",
            "generate_ppt_slides",
            "excel_chart_generation",
            "excel_summary",
            "write_agent",
            "website_task_agent",
            "final_answer",
            "generate_html",
            "generate_markdown",
            "generate_mermaid",
            "generate_svg",
            "generate_chart",
            "thirdparty_text2video",
            "thirdparty_image2video",
            "generate_artifact",
            "generate_slides",
            "podcast_gen_script",
        )

        private val apiTools = setOf(
            "get_stock_data",
            "get_daily_stock_data",
        )

        private val cardTools = setOf(
            "excel_clarification_card",
            "clarification_card",
            "doc_clarification_card",
            "intention_recognize",
            "config",
            "todo_card",
            "stage_todo_card",
            "generate_outline",
            "generate_ppt_outline",
        )

        /**
         * Among these, "write_file" renders as SourceEditor, "read_file" and "python_execute" as
         * TextRender, and "shell_execute" as ShellExecute; the rest render as None.
         */
        private val executeTools = setOf(
            "excel_upload_file_recall",
            "browse_urls",
            "append_file",
            "delete_file",
            "head_file",
            "tail_file",
            "download_files",
            "deploy_website",
            "write_file",
            "read_file",
            "list_files",
            "save_artifacts",
            "revise_tool",
            "screen_shot",
            "shell_execute",
            "python_execute",
            "stage_task_agent",
            "deep_search_tool",
            "doc_task_agent",
            "stage_task_agent_tool",
            "ppt_agent",
            "task_agent",
            "doc_python_interpreter",
            "podcast_task_agent",
            "podcast_generate_doc_agent",
            "data_collate_old",
            "answer_trigger",
            "modify_ppt_outline",
            "modify_ppt_slides",
            "export_pptx",
            "recommend_ppt_themes",
            "stop_doc_deep_search_trigger",
            "browse_page",
            "send_user_message",
            "write_agent_old",
            "outline_tool",
            "write_tool",
            "revise_tool_old",
            "complete_writing",
            "modify_slides",
            "web_extractor",
            "podcast_save_doc",
            "gen_mp3",
            "merge_audio_video",
            "revise_advice_tool",
            "revise_ppt_single_page",
            "revise_ppt",
            "select_images",
            "excel_table_generation",
            "excel_add_columns_names",
            "excel_update_rows_data",
            "excel_chart_generation_rapid",
            "fast_write_agent",
        )

        /**
         * Only "browse_and_screenshot" and "browser_use_scroll" have a card type (Browser). Plain
         * "browser_use" is in browseTools, not here.
         */
        private val interactionTools = setOf(
            "browser_close",
            "browser_wait",
            "browser_file_upload",
            "browser_install",
            "browser_press_key",
            "browser_navigate",
            "browser_navigate_back",
            "browser_navigate_forward",
            "browser_pdf_save",
            "browser_screen_capture",
            "browser_screen_move_mouse",
            "browser_screen_click",
            "browser_screen_drag",
            "browser_screen_type",
            "browser_tab_list",
            "browser_tab_new",
            "browser_tab_select",
            "browser_tab_close",
            "get_stock_alerts",
            "browse_and_screenshot",
            "gmail_search_messages",
            "gmail_draft_message",
            "gmail_get_message",
            "gcalendar_create_event",
            "gcalendar_modify_event",
            "gcalendar_get_events",
            "gcalendar_get_timezone",
            "gdrive_search_files",
            "gdrive_list_items",
            "gdrive_create_file",
            "gdrive_get_file_content",
            "outlook_search_emails",
            "outlook_draft_emails",
            "outlook_get_message",
            "outlook_get_timezone",
            "outlook_create_event",
            "outlook_modify_event",
            "outlook_list_events",
            "outlook_search_events",
            "outlook_get_event",
            "onedrive_list_files",
            "onedrive_upload_file",
            "onedrive_search_files",
            "onedrive_get_file_content",
            "onedrive_delete_file",
            "onedrive_create_folder",
            "zoom_get_timezone",
            "browser_use_search_google",
            "browser_use_go_to_url",
            "browser_use_go_back",
            "browser_use_wait",
            "browser_use_click_element_by_index",
            "browser_use_input_text",
            "browser_use_upload_file",
            "browser_use_switch_tab",
            "browser_use_close_tab",
            "browser_use_extract_structured_data",
            "browser_use_scroll",
            "browser_use_send_keys",
            "browser_use_scroll_to_text",
            "browser_use_write_file",
            "browser_use_replace_file_str",
            "browser_use_read_file",
            "browser_use_get_dropdown_options",
            "browser_use_select_dropdown_option",
            "browser_use_read_sheet_contents",
            "browser_use_read_cell_contents",
            "browser_use_update_cell_contents",
            "browser_use_clear_cell_contents",
            "browser_use_select_cell_or_range",
            "browser_use_fallback_input_into_single_selected_cell",
            "browser_use_capture_xhs_post",
            "browser_use_done",
            "browser_use_agent_tool",
            "browser_use_handle_login_or_captcha",
        )

        /**
         * "jupyter_execute" gets the Jupyter icon and TextRender rendering.
         */
        private val jupyterTools = setOf("jupyter_execute")

        private val knowledgeTools = setOf(
            "download_knowledge_base",
            "parse_markdown_knowledge_base",
            "upload_local_files",
            "extraction_local_plaintext_files",
            "image_local_plaintext_files",
            "paginated_markdown_knowledge_base",
        )

        /**
         * "load_skill" gets the LoadSkill icon but no card type, so it renders as None.
         */
        private val loadSkillTools = setOf("load_skill")
    }
}
