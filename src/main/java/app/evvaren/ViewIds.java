/*
 * Copies view ids from app.ui.R into static ints, so the bindings of this package find every id
 * through one class. LayoutIds does the same for the chat_composer and project_detail_shell
 * layouts, and the composer_ and shell_ prefixes here match those two layout names. The fields are
 * static but not final, so they are not compile-time constants: each is read from app.ui.R when
 * ViewIds is first loaded. Each Java name is the camel-case form of its resource name, for example
 * composer_action_row becomes composerActionRow.
 */
package app.evvaren;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class ViewIds {
    /**
     * The composer group runs from here through composerVoiceButton, 24 fields, each holding an id
     * whose resource name begins with composer_. A new composer id needs both the resource and a
     * field here, spelled after the same camel-case rule.
     */
    public static int composerActionRow = app.ui.R.id.composer_action_row;
    public static int composerActionText = app.ui.R.id.composer_action_text;
    public static int composerAttachButton = app.ui.R.id.composer_attach_button;
    public static int composerCaptionText = app.ui.R.id.composer_caption_text;
    public static int composerCodeBlockContainer = app.ui.R.id.composer_code_block_container;
    public static int composerFooterContainer = app.ui.R.id.composer_footer_container;
    public static int composerHintText = app.ui.R.id.composer_hint_text;
    public static int composerHistoryScrollView = app.ui.R.id.composer_history_scroll_view;
    public static int composerInputContainer = app.ui.R.id.composer_input_container;
    public static int composerLinkButton = app.ui.R.id.composer_link_button;
    public static int composerMarkdownContainer = app.ui.R.id.composer_markdown_container;
    public static int composerMarkdownView = app.ui.R.id.composer_markdown_view;
    public static int composerMemoryLabel = app.ui.R.id.composer_memory_label;
    /**
     * composerMemorySwitchControl and composerMemorySwitchView are separate ids, so a lookup must
     * use the one whose name matches the view it wants.
     */
    public static int composerMemorySwitchControl = app.ui.R.id.composer_memory_switch_control;
    public static int composerMemorySwitchView = app.ui.R.id.composer_memory_switch_view;
    public static int composerMessageInput = app.ui.R.id.composer_message_input;
    public static int composerReplyContainer = app.ui.R.id.composer_reply_container;
    public static int composerSendLoadingView = app.ui.R.id.composer_send_loading_view;
    public static int composerStatusText = app.ui.R.id.composer_status_text;
    public static int composerSubtitleText = app.ui.R.id.composer_subtitle_text;
    public static int composerSuggestionContainer = app.ui.R.id.composer_suggestion_container;
    public static int composerSummaryText = app.ui.R.id.composer_summary_text;
    public static int composerTitleText = app.ui.R.id.composer_title_text;
    public static int composerVoiceButton = app.ui.R.id.composer_voice_button;
    /**
     * The shell group runs from here through shellTitleText, 29 fields, each mapping a shell_ id
     * by the same naming rule.
     */
    public static int shellActionContainer = app.ui.R.id.shell_action_container;
    public static int shellBodyContainer = app.ui.R.id.shell_body_container;
    public static int shellBottomContainer = app.ui.R.id.shell_bottom_container;
    public static int shellContentContainer = app.ui.R.id.shell_content_container;
    public static int shellCountText = app.ui.R.id.shell_count_text;
    public static int shellEmptySection = app.ui.R.id.shell_empty_section;
    public static int shellErrorSection = app.ui.R.id.shell_error_section;
    public static int shellFooterSection = app.ui.R.id.shell_footer_section;
    public static int shellFooterText = app.ui.R.id.shell_footer_text;
    public static int shellHeaderContainer = app.ui.R.id.shell_header_container;
    public static int shellHintText = app.ui.R.id.shell_hint_text;
    public static int shellIcon = app.ui.R.id.shell_icon;
    public static int shellInputLabel = app.ui.R.id.shell_input_label;
    public static int shellInputRow = app.ui.R.id.shell_input_row;
    public static int shellLoadingView = app.ui.R.id.shell_loading_view;
    public static int shellNameInput = app.ui.R.id.shell_name_input;
    public static int shellOverlayContainer = app.ui.R.id.shell_overlay_container;
    public static int shellProgressBar = app.ui.R.id.shell_progress_bar;
    public static int shellScrollContent = app.ui.R.id.shell_scroll_content;
    public static int shellScrollView = app.ui.R.id.shell_scroll_view;
    /**
     * The secondary input has its own row, label and input ids, next to the shellInputRow and
     * shellInputLabel pair above.
     */
    public static int shellSecondaryInput = app.ui.R.id.shell_secondary_input;
    public static int shellSecondaryInputLabel = app.ui.R.id.shell_secondary_input_label;
    public static int shellSecondaryInputRow = app.ui.R.id.shell_secondary_input_row;
    public static int shellSidebarItem = app.ui.R.id.shell_sidebar_item;
    public static int shellStatusSection = app.ui.R.id.shell_status_section;
    public static int shellSubtitleText = app.ui.R.id.shell_subtitle_text;
    public static int shellTextView = app.ui.R.id.shell_text_view;
    public static int shellTitleBar = app.ui.R.id.shell_title_bar;
    public static int shellTitleText = app.ui.R.id.shell_title_text;
    /**
     * The last six fields map status_ ids, which carry neither the composer_ nor the shell_
     * prefix.
     */
    public static int statusContentFrame = app.ui.R.id.status_content_frame;
    public static int statusFlagLoading = app.ui.R.id.status_flag_loading;
    public static int statusImageButton = app.ui.R.id.status_image_button;
    public static int statusLeadingIcon = app.ui.R.id.status_leading_icon;
    public static int statusLoadingProgress = app.ui.R.id.status_loading_progress;
    public static int statusRequestReloading = app.ui.R.id.status_request_reloading;
}
