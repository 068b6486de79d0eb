/*
 * Gives the rest of the program one place to find Android resource identifiers, held as public
 * static int fields so callers read ResourceIds instead of the generated R class. Most fields take
 * their value from the imported R at class initialization, either as R.string, R.drawable or R.id
 * entries. A long run of res_ fields, plus seven upper- and lower-case aliases near the end, hold
 * fixed integer literals instead. There are no methods and no shared logic. The JVM runs each
 * initializer once, in text order, the first time the class is used, and no initializer reads
 * another field, so that order never changes a value.
 */
package app.common.ids;

import com.fenvetra.tiangong.R;

/**
 * Declared abstract with only static fields, so it cannot be instantiated with new. The fields are
 * public and not final. That means none of them is a compile-time constant, none can serve as a
 * switch case label, and an assignment from anywhere replaces the value every later reader sees.
 * Java rejects two fields with one name, so each name below is unique even where two names read
 * the same resource key.
 */
public abstract class ResourceIds {
	
	/*
	Android resource identifiers, each named after its numeric value.
	*/
	
	public static int res_2131951764 = 2131951764;

	/* The chat input's placeholders (SegmentUtilsKt.resolveTitle); res/values/strings_chat_input.xml. */
	public static int referenceAttachmentPlaceholder = com.fenvetra.tiangong.R.string.chat_input_reference_attachment_placeholder;
	/**
	 * Pairs with referenceAttachmentPlaceholder above. The two read different keys, so swapping
	 * the right-hand sides swaps which placeholder text the chat input resolves.
	 */
	public static int defaultPlaceholder = com.fenvetra.tiangong.R.string.chat_input_default_placeholder;

	/* Names the share sheets read; defined in res/values/strings_core_share.xml. */
	public static int share_sheet_title = com.fenvetra.tiangong.R.string.share_sheet_title;
	/**
	 * share_sheet_title, share_chooser_title and linkShareTitle further down all read different
	 * keys: share_sheet_title, share_chooser_title and share_title. A caller that wants one of
	 * these titles must pick the field whose key it needs; the names alone do not say which.
	 */
	public static int share_unavailable = com.fenvetra.tiangong.R.string.share_unavailable;
	/**
	 * share_status_readable and share_status_unreadable form a pair of opposite states. Code
	 * choosing between them needs both fields, so removing either one breaks that choice at
	 * compile time.
	 */
	public static int share_status_readable = com.fenvetra.tiangong.R.string.share_status_readable;
	public static int share_status_unreadable = com.fenvetra.tiangong.R.string.share_status_unreadable;
	public static int share_chooser_title = com.fenvetra.tiangong.R.string.share_chooser_title;
	/**
	 * share_save_success and share_save_failed are the two outcomes of a save from the share
	 * sheet. They come from separate keys, so each can be reworded on its own.
	 */
	public static int share_save_success = com.fenvetra.tiangong.R.string.share_save_success;
	public static int share_save_failed = com.fenvetra.tiangong.R.string.share_save_failed;

	/* Known plugins' labels in user messages (app.timeline.PluginResolver); res/values/strings_uvh.xml. */
	public static int pluginLabelDoc = com.fenvetra.tiangong.R.string.plugin_label_doc;
	/**
	 * This block has eight plugin labels in all, from pluginLabelDoc through pluginLabelAudio, one
	 * key each. Adding a plugin kind here means adding both a field and a matching plugin_label_
	 * key in the strings file named above. Without the key, this initializer does not compile.
	 */
	public static int pluginLabelPpt = com.fenvetra.tiangong.R.string.plugin_label_ppt;
	public static int pluginLabelVideo = com.fenvetra.tiangong.R.string.plugin_label_video;
	public static int pluginLabelExcel = com.fenvetra.tiangong.R.string.plugin_label_excel;
	public static int pluginLabelWebsite = com.fenvetra.tiangong.R.string.plugin_label_website;
	public static int pluginLabelImage = com.fenvetra.tiangong.R.string.plugin_label_image;
	public static int pluginLabelPoster = com.fenvetra.tiangong.R.string.plugin_label_poster;
	public static int pluginLabelAudio = com.fenvetra.tiangong.R.string.plugin_label_audio;

	/* Read by the code-native project detail screen; defined in res/values/strings_project_cn4.xml. */
	public static int waiting_network_hint = com.fenvetra.tiangong.R.string.codenative_waiting_network_hint;

	/* Shown by the timeline's status row when a notice comes with blank text; res/values/strings_project_cn4.xml. */
	public static int noticeFallbackText = com.fenvetra.tiangong.R.string.codenative_notice_fallback;

	/* The e-mail row's action text (app.timeline.EmailFormat): sent, else the draft to review; res/values/strings_timeline_holders.xml. */
	public static int SENT_ICON = com.fenvetra.tiangong.R.string.timeline_email_sent;
	/**
	 * Like SENT_ICON, this is a string id read from R.string, here the timeline_email_review key.
	 * Which of the two a caller shows depends on the sent state, as the comment above says.
	 */
	public static int PENDING_ICON = com.fenvetra.tiangong.R.string.timeline_email_review;

	/* Names the artifact preview helpers read; defined in res/values/strings_core_preview.xml. */
	public static int pageCountFormat = com.fenvetra.tiangong.R.string.core_page_count_format;
	public static int posterLoadingTitle = com.fenvetra.tiangong.R.string.core_poster_loading_title;
	/**
	 * posterLoadingTitle and posterLoadingTitleWithModel read two separate keys. A caller that has
	 * a model name available uses the second; the field itself carries no fallback between them.
	 */
	public static int posterLoadingTitleWithModel = com.fenvetra.tiangong.R.string.core_poster_loading_title_with_model;

	/* Names the knowledge service reads; defined in res/values/strings_core_knowledge.xml. */
	public static int no_valid_files = com.fenvetra.tiangong.R.string.core_no_valid_files;
	public static int file_count_exceeded = com.fenvetra.tiangong.R.string.core_file_count_exceeded;
	public static int cloud_space_full = com.fenvetra.tiangong.R.string.core_cloud_space_full;
	/**
	 * Despite its chat-input name, this field is grouped with the knowledge service and reads
	 * core_chat_input_unavailable. Its key is separate from the chat_ keys read further down.
	 */
	public static int chat_input_unavailable = com.fenvetra.tiangong.R.string.core_chat_input_unavailable;

	/* Names the feature screens read; defined in res/values/strings_features.xml. */
	public static int skill_creator_prompt = com.fenvetra.tiangong.R.string.features_skill_creator_prompt;
	public static int descToggleExpanded = com.fenvetra.tiangong.R.string.features_desc_toggle_expanded;
	public static int descToggleCollapsed = com.fenvetra.tiangong.R.string.features_desc_toggle_collapsed;
	/**
	 * fileNotFound reads a features_ key. It is separate from fileOpenFailed and fileUnsupported,
	 * which read features_skill_ keys later in the class, so these three messages can differ.
	 */
	public static int fileNotFound = com.fenvetra.tiangong.R.string.features_file_not_found;
	public static int savedToGallery = com.fenvetra.tiangong.R.string.features_saved_to_gallery;
	/**
	 * rootTitle and emptyState read skill_files keys, while loadFailed and previewFailed read
	 * general features_ keys. Renaming a key in the strings file means updating the matching
	 * initializer here, or this class stops compiling.
	 */
	public static int rootTitle = com.fenvetra.tiangong.R.string.features_skill_files_root_title;
	public static int loadFailed = com.fenvetra.tiangong.R.string.features_load_failed;
	public static int emptyState = com.fenvetra.tiangong.R.string.features_skill_files_empty;
	public static int previewFailed = com.fenvetra.tiangong.R.string.features_preview_failed;
	/**
	 * skillFolderChildCount reads a key that holds a child count for a folder. How the count is
	 * filled in is decided by the string resource and its caller, not by this field.
	 */
	public static int skillFolderChildCount = com.fenvetra.tiangong.R.string.features_skill_folder_child_count;
	/**
	 * The two microphone fields use upper-case names but are ordinary mutable statics like the
	 * rest. The APP_MEDIA_ACCESS_REQUEST fields read by MediaPermissionSheet form a similar title
	 * and body pair under mine_ keys.
	 */
	public static int APP_MICROPHONE_ACCESS_REQUEST_TITLE = com.fenvetra.tiangong.R.string.features_microphone_access_request_title;
	public static int APP_MICROPHONE_ACCESS_REQUEST_BODY = com.fenvetra.tiangong.R.string.features_microphone_access_request_body;
	public static int cloud_space_full_title = com.fenvetra.tiangong.R.string.features_cloud_space_full_title;
	public static int cloud_space_full_message = com.fenvetra.tiangong.R.string.features_cloud_space_full_message;
	/**
	 * upgrade reads features_upgrade. It is separate from stringUpgrade (acct_string_upgrade) and
	 * upgradeAction (project_upgrade_action), so the three upgrade labels can drift apart when the
	 * strings are edited.
	 */
	public static int upgrade = com.fenvetra.tiangong.R.string.features_upgrade;
	public static int skillShare = com.fenvetra.tiangong.R.string.features_skill_share;
	/**
	 * Unlike its neighbours, this field reads the unprefixed share_title key rather than a
	 * features_ key. It is also separate from share_sheet_title and share_chooser_title at the top
	 * of the class.
	 */
	public static int linkShareTitle = com.fenvetra.tiangong.R.string.share_title;
	public static int skillEdit = com.fenvetra.tiangong.R.string.features_skill_edit;
	public static int ralveDor = com.fenvetra.tiangong.R.string.features_skill_download;
	public static int skillDelete = com.fenvetra.tiangong.R.string.features_skill_delete;
	public static int skillAuthorFormat = com.fenvetra.tiangong.R.string.features_skill_author;
	public static int skillAddedLabel = com.fenvetra.tiangong.R.string.features_skill_added;
	public static int skillNotAddedLabel = com.fenvetra.tiangong.R.string.features_skill_not_added;
	public static int skillDeleteConfirm = com.fenvetra.tiangong.R.string.features_skill_delete_confirm;
	public static int skillDeleteSubtitle = com.fenvetra.tiangong.R.string.features_skill_delete_subtitle;
	public static int skillPairQueryFormat = com.fenvetra.tiangong.R.string.features_skill_pair_query;
	public static int skillDeleteConfirmContent = com.fenvetra.tiangong.R.string.features_skill_delete_confirm_content;
	/**
	 * commonCancel is one of several cancel texts. The others include cancel (project_cancel),
	 * logoutCancel (acct_logout_cancel) and soft_intercept_cancel_name. Each reads its own key.
	 */
	public static int commonCancel = com.fenvetra.tiangong.R.string.features_common_cancel;
	public static int skillMenuStore = com.fenvetra.tiangong.R.string.features_skill_menu_store;
	public static int skillMenuImport = com.fenvetra.tiangong.R.string.features_skill_menu_import;
	/**
	 * skillQueryTemplate and skillPairQueryFormat read different keys. Any placeholders they
	 * expect are set in the strings file, and a caller must supply arguments matching that file.
	 */
	public static int skillQueryTemplate = com.fenvetra.tiangong.R.string.features_skill_query_template;
	public static int skillAutoInvokeLabel = com.fenvetra.tiangong.R.string.features_skill_auto_invoke;
	public static int confirmInputTitle = com.fenvetra.tiangong.R.string.features_confirm_input_title;
	public static int confirmInputHint = com.fenvetra.tiangong.R.string.features_confirm_input_hint;
	public static int renameFolderTitle = com.fenvetra.tiangong.R.string.features_rename_folder_title;
	public static int renameFileTitle = com.fenvetra.tiangong.R.string.features_rename_file_title;
	public static int D4 = com.fenvetra.tiangong.R.string.features_use_skill_format;
	/**
	 * upload_files_limit_message is the one snake_case name in this stretch of camelCase fields.
	 * Its key still follows the features_ prefix like its neighbours.
	 */
	public static int upload_files_limit_message = com.fenvetra.tiangong.R.string.features_upload_files_limit_message;
	public static int invalidSkill = com.fenvetra.tiangong.R.string.features_invalid_skill;
	/**
	 * addSkillSucceeded and addSkillFailed read features_add_skill_ keys. skillAddSuccess
	 * (features_skill_add_success) and skillAddFailed (project_skill_add_failed), declared further
	 * down, read different keys again. Four fields thus cover two outcomes.
	 */
	public static int addSkillSucceeded = com.fenvetra.tiangong.R.string.features_add_skill_succeeded;
	public static int addSkillFailed = com.fenvetra.tiangong.R.string.features_add_skill_failed;
	/**
	 * skillFileTooLarge reads features_skill_file_too_large, the same key that fileTooLarge reads
	 * further down. The two names therefore resolve to one resource at initialization. After that,
	 * they can differ only if one of them is reassigned.
	 */
	public static int skillFileTooLarge = com.fenvetra.tiangong.R.string.features_skill_file_too_large;
	public static int skillFileTypeUnsupported = com.fenvetra.tiangong.R.string.features_skill_file_type_unsupported;
	public static int skillUploadSuccess = com.fenvetra.tiangong.R.string.features_skill_upload_success;
	/**
	 * skillNoSkillMdFile and skillNoName are two separate rejection messages for an uploaded
	 * skill. skillKeyMustEnable is a third, with its own key.
	 */
	public static int skillNoSkillMdFile = com.fenvetra.tiangong.R.string.features_skill_no_skill_md_file;
	public static int skillNoName = com.fenvetra.tiangong.R.string.features_skill_no_name;
	public static int skillKeyMustEnable = com.fenvetra.tiangong.R.string.features_skill_key_must_enable;
	public static int skillUploadFailed = com.fenvetra.tiangong.R.string.features_skill_upload_failed;
	/* Names the knowledge list reads; defined in res/values/strings_features_knowledge.xml. */
	public static int uploading = com.fenvetra.tiangong.R.string.features_knowledge_uploading;
	public static int analysing = com.fenvetra.tiangong.R.string.features_knowledge_analysing;
	public static int analyzeFailed = com.fenvetra.tiangong.R.string.features_knowledge_analyze_failed;
	/**
	 * untitled and untitledFolderName read two different knowledge keys, one for files and one for
	 * folders. rootFolderName covers the top folder separately.
	 */
	public static int untitled = com.fenvetra.tiangong.R.string.features_knowledge_untitled;
	public static int headerTitle = com.fenvetra.tiangong.R.string.features_knowledge_header_title;
	public static int cancelContentDescription = com.fenvetra.tiangong.R.string.features_knowledge_cancel;
	public static int rootFolderName = com.fenvetra.tiangong.R.string.features_knowledge_root_folder_name;
	public static int selectAll = com.fenvetra.tiangong.R.string.features_knowledge_select_all;
	/**
	 * selectedFilesCount and selectedFoldersCount read separate keys, so files and folders can be
	 * counted in different wording.
	 */
	public static int selectedFilesCount = com.fenvetra.tiangong.R.string.features_knowledge_selected_files;
	public static int selectedFoldersCount = com.fenvetra.tiangong.R.string.features_knowledge_selected_folders;
	public static int untitledFolderName = com.fenvetra.tiangong.R.string.features_knowledge_untitled_folder;
	/* Names the knowledge picker and its search sheet read; res/values/strings_features_knowledge_picker.xml. */
	public static int selectCountLimitHint = com.fenvetra.tiangong.R.string.features_knowledge_picker_select_limit;
	public static int fileSizeLimitHint = com.fenvetra.tiangong.R.string.features_knowledge_picker_size_limit;
	public static int knowledgeSearchTitle = com.fenvetra.tiangong.R.string.features_knowledge_picker_search_title;
	public static int pickerTitle = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_title;
	public static int saveToFolderTitle = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_save_title;
	public static int createFolderTitle = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_create_title;
	public static int createFolderHint = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_create_hint;
	public static int createFolderSuccess = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_create_success;
	public static int saveSuccess = com.fenvetra.tiangong.R.string.features_knowledge_folder_picker_save_success;
	/**
	 * CLOUD_SPACE_DANGER_TEXT, CLOUD_SPACE_WARNING_TEXT and UPGRADE_TOAST use constant-style names
	 * but are not final. They read features_knowledge_ keys like the camelCase fields around them.
	 */
	public static int CLOUD_SPACE_DANGER_TEXT = com.fenvetra.tiangong.R.string.features_knowledge_cloud_space_danger;
	public static int CLOUD_SPACE_WARNING_TEXT = com.fenvetra.tiangong.R.string.features_knowledge_cloud_space_warning;
	public static int UPGRADE_TOAST = com.fenvetra.tiangong.R.string.features_knowledge_upgrade_toast;
	/**
	 * cloud_space_title and cloud_space_usage belong to the picker's cloud-space display. Both are
	 * separate from cloud_space_full and cloud_space_full_title elsewhere in the class.
	 */
	public static int cloud_space_title = com.fenvetra.tiangong.R.string.features_knowledge_cloud_space_title;
	public static int cloud_space_usage = com.fenvetra.tiangong.R.string.features_knowledge_cloud_space_usage;
	
	/**
	 * A long run of literal fields starts here, each equal to the number in its name. The values
	 * come in rounds that rise and then start over. This first round climbs from 2131951774
	 * through 2131951911, 2131952031 and 2131958003 up to 2131960527, and the next field drops
	 * back to 2131951912. The block as a whole is unsorted, so finding a value means searching all
	 * of it.
	 */
	public static int res_2131951774 = 2131951774;
	
	public static int res_2131951785 = 2131951785;
	
	public static int res_2131951790 = 2131951790;
	
	public static int res_2131951793 = 2131951793;
	
	public static int res_2131951809 = 2131951809;
	
	public static int res_2131951816 = 2131951816;
	
	public static int res_2131951817 = 2131951817;
	
	public static int res_2131951819 = 2131951819;
	
	public static int res_2131951822 = 2131951822;
	
	public static int res_2131951829 = 2131951829;
	
	public static int res_2131951838 = 2131951838;
	
	public static int res_2131951840 = 2131951840;
	
	public static int res_2131951845 = 2131951845;
	
	public static int res_2131951879 = 2131951879;
	
	public static int res_2131951889 = 2131951889;
	
	public static int res_2131951890 = 2131951890;
	
	public static int res_2131951891 = 2131951891;
	
	public static int res_2131951893 = 2131951893;
	
	public static int res_2131951895 = 2131951895;
	
	public static int res_2131951896 = 2131951896;
	
	public static int res_2131951899 = 2131951899;
	
	public static int res_2131951903 = 2131951903;
	
	public static int res_2131951904 = 2131951904;
	
	public static int res_2131951909 = 2131951909;
	
	public static int res_2131951910 = 2131951910;
	
	public static int res_2131951911 = 2131951911;
	
	public static int res_2131952031 = 2131952031;
	
	public static int res_2131952359 = 2131952359;
	
	public static int res_2131952703 = 2131952703;
	
	public static int res_2131952874 = 2131952874;
	
	public static int res_2131953072 = 2131953072;
	
	public static int res_2131953352 = 2131953352;
	
	public static int res_2131953484 = 2131953484;
	
	public static int res_2131953617 = 2131953617;
	
	public static int res_2131954059 = 2131954059;
	
	public static int res_2131957258 = 2131957258;
	
	public static int res_2131958003 = 2131958003;
	
	public static int res_2131959195 = 2131959195;
	
	public static int res_2131960527 = 2131960527;
	
	/**
	 * Second round: fourteen fields rising from 2131951912 through 2131953503 to 2131960528. Most
	 * later rounds also have fourteen fields and follow the same pattern, each starting a little
	 * above where the previous round started. Field order has no effect, since no initializer
	 * refers to another field.
	 */
	public static int res_2131951912 = 2131951912;

	public static int res_2131952053 = 2131952053;
	
	public static int res_2131952363 = 2131952363;
	
	public static int res_2131952704 = 2131952704;
	
	public static int res_2131952875 = 2131952875;
	
	public static int res_2131953073 = 2131953073;
	
	public static int res_2131953353 = 2131953353;
	
	public static int res_2131953503 = 2131953503;
	
	public static int res_2131953619 = 2131953619;
	
	public static int res_2131954060 = 2131954060;
	
	public static int res_2131957259 = 2131957259;
	
	public static int res_2131958004 = 2131958004;
	
	public static int res_2131959198 = 2131959198;
	
	public static int res_2131960528 = 2131960528;
	
	public static int res_2131951913 = 2131951913;
	
	public static int res_2131952088 = 2131952088;
	
	public static int res_2131952364 = 2131952364;
	
	public static int res_2131952707 = 2131952707;
	
	public static int res_2131952877 = 2131952877;
	
	public static int res_2131953074 = 2131953074;
	
	public static int res_2131953356 = 2131953356;
	
	public static int res_2131953506 = 2131953506;
	
	public static int res_2131953620 = 2131953620;
	
	public static int res_2131954061 = 2131954061;
	
	public static int res_2131957260 = 2131957260;
	
	public static int res_2131958396 = 2131958396;
	
	public static int res_2131959439 = 2131959439;
	
	public static int res_2131960529 = 2131960529;
	
	/**
	 * Since each res_ name repeats its value, and Java allows a name only once per class, no two
	 * res_ fields hold the same number while names and values stay in step. Changing a value
	 * without renaming the field breaks that match.
	 */
	public static int res_2131951914 = 2131951914;
	
	public static int res_2131952089 = 2131952089;
	
	public static int res_2131952365 = 2131952365;
	
	public static int res_2131952710 = 2131952710;
	
	public static int res_2131952879 = 2131952879;
	
	public static int res_2131953075 = 2131953075;
	
	public static int res_2131953357 = 2131953357;
	
	public static int res_2131953507 = 2131953507;
	
	public static int res_2131953622 = 2131953622;
	
	public static int res_2131954062 = 2131954062;
	
	public static int res_2131957274 = 2131957274;
	
	public static int res_2131958501 = 2131958501;
	
	public static int res_2131959479 = 2131959479;
	
	public static int res_2131960530 = 2131960530;
	
	public static int res_2131951915 = 2131951915;
	
	public static int res_2131952090 = 2131952090;
	
	public static int res_2131952367 = 2131952367;
	
	public static int res_2131952712 = 2131952712;
	
	public static int res_2131952883 = 2131952883;
	
	public static int res_2131953076 = 2131953076;
	
	public static int res_2131953358 = 2131953358;
	
	public static int res_2131953509 = 2131953509;
	
	public static int res_2131953624 = 2131953624;
	
	public static int res_2131954063 = 2131954063;
	
	public static int res_2131957276 = 2131957276;
	
	public static int res_2131958547 = 2131958547;
	
	public static int res_2131959489 = 2131959489;
	
	public static int res_2131960531 = 2131960531;
	
	public static int res_2131951916 = 2131951916;
	
	public static int res_2131952098 = 2131952098;
	
	public static int res_2131952368 = 2131952368;
	
	public static int res_2131952714 = 2131952714;
	
	public static int res_2131952894 = 2131952894;
	
	public static int res_2131953077 = 2131953077;
	
	public static int res_2131953359 = 2131953359;
	
	public static int res_2131953511 = 2131953511;
	
	public static int res_2131953626 = 2131953626;
	
	public static int res_2131954064 = 2131954064;
	
	public static int res_2131957277 = 2131957277;
	
	public static int res_2131958548 = 2131958548;
	
	public static int res_2131959494 = 2131959494;
	
	public static int res_2131960532 = 2131960532;
	
	public static int res_2131951917 = 2131951917;
	
	public static int res_2131952100 = 2131952100;
	
	public static int res_2131952369 = 2131952369;
	
	public static int res_2131952716 = 2131952716;
	
	public static int res_2131952896 = 2131952896;
	
	public static int res_2131953078 = 2131953078;
	
	public static int res_2131953362 = 2131953362;
	
	public static int res_2131953513 = 2131953513;
	
	public static int res_2131953627 = 2131953627;
	
	public static int res_2131954065 = 2131954065;
	
	public static int res_2131957278 = 2131957278;
	
	public static int res_2131958582 = 2131958582;
	
	public static int res_2131959497 = 2131959497;
	
	public static int res_2131960813 = 2131960813;
	
	public static int res_2131951918 = 2131951918;
	
	public static int res_2131952103 = 2131952103;
	
	public static int res_2131952370 = 2131952370;
	
	public static int res_2131952717 = 2131952717;
	
	public static int res_2131952898 = 2131952898;
	
	public static int res_2131953081 = 2131953081;
	
	public static int res_2131953363 = 2131953363;
	
	public static int res_2131953514 = 2131953514;
	
	public static int res_2131953628 = 2131953628;
	
	public static int res_2131954066 = 2131954066;
	
	public static int res_2131957279 = 2131957279;
	
	public static int res_2131958583 = 2131958583;
	
	public static int res_2131959944 = 2131959944;
	
	public static int res_2131960865 = 2131960865;
	
	public static int res_2131951919 = 2131951919;
	
	public static int res_2131952104 = 2131952104;
	
	public static int res_2131952371 = 2131952371;
	
	public static int res_2131952718 = 2131952718;
	
	public static int res_2131952904 = 2131952904;
	
	public static int res_2131953082 = 2131953082;
	
	public static int res_2131953364 = 2131953364;
	
	public static int res_2131953515 = 2131953515;
	
	public static int res_2131953629 = 2131953629;
	
	public static int res_2131954067 = 2131954067;
	
	public static int res_2131957281 = 2131957281;
	
	public static int res_2131958750 = 2131958750;
	
	public static int res_2131959948 = 2131959948;
	
	public static int res_2131960868 = 2131960868;
	
	public static int res_2131951920 = 2131951920;
	
	public static int res_2131952105 = 2131952105;
	
	public static int res_2131952372 = 2131952372;
	
	public static int res_2131952719 = 2131952719;
	
	/**
	 * res_2131952946 has the same number as CAMERA_PERMISSION_NAME near the end of the class. Both
	 * are literals, so keeping them equal is manual; editing one does not update the other.
	 */
	public static int res_2131952946 = 2131952946;
	
	public static int res_2131953087 = 2131953087;
	
	public static int res_2131953372 = 2131953372;
	
	public static int res_2131953517 = 2131953517;
	
	public static int res_2131953630 = 2131953630;
	
	public static int res_2131954074 = 2131954074;
	
	public static int res_2131957282 = 2131957282;
	
	/**
	 * res_2131958754 has the same number as voice_recording_hint near the end of the class. As
	 * with the other aliases, the two values are written separately.
	 */
	public static int res_2131958754 = 2131958754;
	
	public static int res_2131959961 = 2131959961;
	
	public static int res_2131960869 = 2131960869;
	
	public static int res_2131951921 = 2131951921;
	
	public static int res_2131952106 = 2131952106;
	
	public static int res_2131952376 = 2131952376;
	
	public static int res_2131952724 = 2131952724;
	
	public static int res_2131952947 = 2131952947;
	
	public static int res_2131953088 = 2131953088;
	
	public static int res_2131953375 = 2131953375;
	
	public static int res_2131953518 = 2131953518;
	
	public static int res_2131953631 = 2131953631;
	
	public static int res_2131954075 = 2131954075;
	
	public static int res_2131957283 = 2131957283;
	
	public static int res_2131958755 = 2131958755;
	
	public static int res_2131959962 = 2131959962;
	
	public static int res_2131960872 = 2131960872;
	
	public static int res_2131951923 = 2131951923;
	
	public static int res_2131952112 = 2131952112;
	
	public static int res_2131952378 = 2131952378;
	
	public static int res_2131952726 = 2131952726;
	
	public static int res_2131952948 = 2131952948;
	
	public static int res_2131953094 = 2131953094;
	
	public static int res_2131953377 = 2131953377;
	
	public static int res_2131953519 = 2131953519;
	
	public static int res_2131953652 = 2131953652;
	
	public static int res_2131954076 = 2131954076;
	
	public static int res_2131957366 = 2131957366;
	
	public static int res_2131958756 = 2131958756;
	
	public static int res_2131960022 = 2131960022;
	
	public static int res_2131960877 = 2131960877;
	
	public static int res_2131951924 = 2131951924;
	
	public static int res_2131952128 = 2131952128;
	
	public static int res_2131952379 = 2131952379;
	
	public static int res_2131952737 = 2131952737;
	
	public static int res_2131952949 = 2131952949;
	
	public static int res_2131953099 = 2131953099;
	
	public static int res_2131953378 = 2131953378;
	
	public static int res_2131953521 = 2131953521;
	
	public static int res_2131953653 = 2131953653;
	
	public static int res_2131954077 = 2131954077;
	
	public static int res_2131957398 = 2131957398;
	
	public static int res_2131958757 = 2131958757;
	
	public static int res_2131960023 = 2131960023;
	
	public static int res_2131960878 = 2131960878;
	
	public static int res_2131951925 = 2131951925;
	
	public static int res_2131952138 = 2131952138;
	
	public static int res_2131952380 = 2131952380;
	
	public static int res_2131952738 = 2131952738;
	
	public static int res_2131952953 = 2131952953;
	
	public static int res_2131953100 = 2131953100;
	
	public static int res_2131953388 = 2131953388;
	
	public static int res_2131953522 = 2131953522;
	
	public static int res_2131953661 = 2131953661;
	
	public static int res_2131954078 = 2131954078;
	
	public static int res_2131957399 = 2131957399;
	
	public static int res_2131958758 = 2131958758;
	
	public static int res_2131960024 = 2131960024;
	
	public static int res_2131960879 = 2131960879;
	
	public static int res_2131951926 = 2131951926;
	
	public static int res_2131952139 = 2131952139;
	
	public static int res_2131952454 = 2131952454;
	
	public static int res_2131952740 = 2131952740;
	
	public static int res_2131952954 = 2131952954;
	
	public static int res_2131953107 = 2131953107;
	
	public static int res_2131953391 = 2131953391;
	
	public static int res_2131953523 = 2131953523;
	
	public static int res_2131953663 = 2131953663;
	
	public static int res_2131954079 = 2131954079;
	
	public static int res_2131957400 = 2131957400;
	
	public static int res_2131958759 = 2131958759;
	
	public static int res_2131960025 = 2131960025;
	
	public static int res_2131960880 = 2131960880;
	
	public static int res_2131951927 = 2131951927;
	
	public static int res_2131952140 = 2131952140;
	
	public static int res_2131952455 = 2131952455;
	
	public static int res_2131952741 = 2131952741;
	
	public static int res_2131952955 = 2131952955;
	
	public static int res_2131953111 = 2131953111;
	
	public static int res_2131953394 = 2131953394;
	
	public static int res_2131953524 = 2131953524;
	
	public static int res_2131953665 = 2131953665;
	
	public static int res_2131954080 = 2131954080;
	
	public static int res_2131957405 = 2131957405;
	
	public static int res_2131958760 = 2131958760;
	
	public static int res_2131960026 = 2131960026;
	
	public static int res_2131960882 = 2131960882;
	
	public static int res_2131951928 = 2131951928;
	
	public static int res_2131952142 = 2131952142;
	
	public static int res_2131952456 = 2131952456;
	
	public static int res_2131952742 = 2131952742;
	
	public static int res_2131952956 = 2131952956;
	
	public static int res_2131953135 = 2131953135;
	
	public static int res_2131953395 = 2131953395;
	
	public static int res_2131953526 = 2131953526;
	
	public static int res_2131953666 = 2131953666;
	
	public static int res_2131954081 = 2131954081;
	
	public static int res_2131957410 = 2131957410;
	
	public static int res_2131958761 = 2131958761;
	
	public static int res_2131960029 = 2131960029;
	
	public static int res_2131960883 = 2131960883;
	
	public static int res_2131951929 = 2131951929;
	
	public static int res_2131952148 = 2131952148;
	
	public static int res_2131952457 = 2131952457;
	
	public static int res_2131952745 = 2131952745;
	
	public static int res_2131952957 = 2131952957;
	
	public static int res_2131953136 = 2131953136;
	
	public static int res_2131953396 = 2131953396;
	
	public static int res_2131953527 = 2131953527;
	
	public static int res_2131953696 = 2131953696;
	
	public static int res_2131954083 = 2131954083;
	
	public static int res_2131957411 = 2131957411;
	
	public static int res_2131958795 = 2131958795;
	
	public static int res_2131960032 = 2131960032;
	
	public static int res_2131960889 = 2131960889;
	
	public static int res_2131951931 = 2131951931;
	
	public static int res_2131952150 = 2131952150;
	
	public static int res_2131952458 = 2131952458;
	
	public static int res_2131952746 = 2131952746;
	
	public static int res_2131952958 = 2131952958;
	
	public static int res_2131953140 = 2131953140;
	
	public static int res_2131953397 = 2131953397;
	
	public static int res_2131953531 = 2131953531;
	
	/**
	 * These literals do not come from R. They stay in step with the generated ids only as long as
	 * those ids keep the numbers written here. The fields that read R get their value from R
	 * itself at class initialization.
	 */
	public static int res_2131953697 = 2131953697;
	
	public static int res_2131954131 = 2131954131;
	
	public static int res_2131957412 = 2131957412;
	
	public static int res_2131958796 = 2131958796;
	
	public static int res_2131960183 = 2131960183;
	
	public static int res_2131960890 = 2131960890;
	
	public static int res_2131951932 = 2131951932;
	
	public static int res_2131952167 = 2131952167;
	
	public static int res_2131952459 = 2131952459;
	
	public static int res_2131952749 = 2131952749;
	
	public static int res_2131952963 = 2131952963;
	
	public static int res_2131953141 = 2131953141;
	
	public static int res_2131953398 = 2131953398;
	
	public static int res_2131953532 = 2131953532;
	
	public static int res_2131953698 = 2131953698;
	
	public static int res_2131954213 = 2131954213;
	
	public static int res_2131957413 = 2131957413;
	
	public static int res_2131958800 = 2131958800;
	
	public static int res_2131960184 = 2131960184;
	
	public static int res_2131960892 = 2131960892;
	
	public static int res_2131951933 = 2131951933;
	
	public static int res_2131952182 = 2131952182;
	
	public static int res_2131952460 = 2131952460;
	
	public static int res_2131952752 = 2131952752;
	
	public static int res_2131952966 = 2131952966;
	
	public static int res_2131953142 = 2131953142;
	
	public static int res_2131953404 = 2131953404;
	
	public static int res_2131953534 = 2131953534;
	
	public static int res_2131953699 = 2131953699;
	
	public static int res_2131954271 = 2131954271;
	
	public static int res_2131957415 = 2131957415;
	
	public static int res_2131958807 = 2131958807;
	
	public static int res_2131960185 = 2131960185;
	
	public static int res_2131960893 = 2131960893;
	
	public static int res_2131951934 = 2131951934;
	
	public static int res_2131952186 = 2131952186;
	
	public static int res_2131952467 = 2131952467;
	
	public static int res_2131952768 = 2131952768;
	
	public static int res_2131952970 = 2131952970;
	
	public static int res_2131953144 = 2131953144;
	
	public static int res_2131953406 = 2131953406;
	
	public static int res_2131953535 = 2131953535;
	
	public static int res_2131953700 = 2131953700;
	
	public static int res_2131954272 = 2131954272;
	
	public static int res_2131957416 = 2131957416;
	
	public static int res_2131958808 = 2131958808;
	
	public static int res_2131960186 = 2131960186;
	
	public static int res_2131960894 = 2131960894;
	
	public static int res_2131951939 = 2131951939;
	
	public static int res_2131952190 = 2131952190;
	
	public static int res_2131952564 = 2131952564;
	
	public static int res_2131952771 = 2131952771;
	
	public static int res_2131952971 = 2131952971;
	
	public static int res_2131953146 = 2131953146;
	
	public static int res_2131953407 = 2131953407;
	
	public static int res_2131953537 = 2131953537;
	
	public static int res_2131953705 = 2131953705;
	
	public static int res_2131954273 = 2131954273;
	
	public static int res_2131957417 = 2131957417;
	
	public static int res_2131958809 = 2131958809;
	
	public static int res_2131960187 = 2131960187;
	
	public static int res_2131960895 = 2131960895;
	
	public static int res_2131951940 = 2131951940;
	
	public static int res_2131952196 = 2131952196;
	
	public static int res_2131952566 = 2131952566;
	
	public static int res_2131952776 = 2131952776;
	
	public static int res_2131952980 = 2131952980;
	
	public static int res_2131953148 = 2131953148;
	
	public static int res_2131953408 = 2131953408;
	
	public static int res_2131953540 = 2131953540;
	
	public static int res_2131953706 = 2131953706;
	
	public static int res_2131954280 = 2131954280;
	
	public static int res_2131957418 = 2131957418;
	
	public static int res_2131958810 = 2131958810;
	
	public static int res_2131960199 = 2131960199;
	
	public static int res_2131960899 = 2131960899;
	
	public static int res_2131951941 = 2131951941;
	
	public static int res_2131952198 = 2131952198;
	
	public static int res_2131952567 = 2131952567;
	
	public static int res_2131952778 = 2131952778;
	
	public static int res_2131952981 = 2131952981;
	
	public static int res_2131953149 = 2131953149;
	
	public static int res_2131953409 = 2131953409;
	
	public static int res_2131953545 = 2131953545;
	
	public static int res_2131953707 = 2131953707;
	
	public static int res_2131954281 = 2131954281;
	
	public static int res_2131957422 = 2131957422;
	
	public static int res_2131958811 = 2131958811;
	
	public static int res_2131960200 = 2131960200;
	
	public static int res_2131960900 = 2131960900;
	
	public static int res_2131951942 = 2131951942;
	
	public static int res_2131952212 = 2131952212;
	
	public static int res_2131952568 = 2131952568;
	
	public static int res_2131952779 = 2131952779;
	
	public static int res_2131952985 = 2131952985;
	
	public static int res_2131953150 = 2131953150;
	
	public static int res_2131953411 = 2131953411;
	
	public static int res_2131953547 = 2131953547;
	
	public static int res_2131953711 = 2131953711;
	
	public static int res_2131956033 = 2131956033;
	
	public static int res_2131957423 = 2131957423;
	
	public static int res_2131958812 = 2131958812;
	
	public static int res_2131960203 = 2131960203;
	
	public static int res_2131960902 = 2131960902;
	
	public static int res_2131951943 = 2131951943;
	
	public static int res_2131952214 = 2131952214;
	
	public static int res_2131952569 = 2131952569;
	
	public static int res_2131952780 = 2131952780;
	
	public static int res_2131952987 = 2131952987;
	
	public static int res_2131953157 = 2131953157;
	
	/**
	 * res_2131953412 has the same number as OPERATION_FAILED near the end of the class.
	 */
	public static int res_2131953412 = 2131953412;
	
	public static int res_2131953548 = 2131953548;
	
	public static int res_2131953713 = 2131953713;
	
	public static int res_2131956049 = 2131956049;
	
	public static int res_2131957424 = 2131957424;
	
	public static int res_2131958813 = 2131958813;
	
	public static int res_2131960214 = 2131960214;
	
	/**
	 * res_2131960903 has the same number as voice_recording_send, and it closes a round at
	 * 2131960903.
	 */
	public static int res_2131960903 = 2131960903;
	
	/**
	 * This round has thirteen fields instead of fourteen: it rises from 2131951944 to 2131960215.
	 * Counts per round vary, so nothing may assume a fixed stride through the block.
	 */
	public static int res_2131951944 = 2131951944;
	
	public static int res_2131952215 = 2131952215;
	
	public static int res_2131952584 = 2131952584;
	
	public static int res_2131952781 = 2131952781;
	
	public static int res_2131952994 = 2131952994;
	
	public static int res_2131953160 = 2131953160;
	
	public static int res_2131953413 = 2131953413;
	
	public static int res_2131953549 = 2131953549;
	
	public static int res_2131953714 = 2131953714;
	
	public static int res_2131956063 = 2131956063;
	
	public static int res_2131957425 = 2131957425;
	
	public static int res_2131958924 = 2131958924;
	
	public static int res_2131960215 = 2131960215;
	
	/**
	 * This round is split in two. Seven literals rise from 2131951945 to 2131953414, then the four
	 * agent mode switch fields appear, and the round resumes at 2131953550 and ends at 2131960216.
	 * Moving the agent fields elsewhere would change no value.
	 */
	public static int res_2131951945 = 2131951945;
	
	public static int res_2131952216 = 2131952216;
	
	public static int res_2131952589 = 2131952589;
	
	public static int res_2131952782 = 2131952782;
	
	public static int res_2131952995 = 2131952995;
	
	public static int res_2131953163 = 2131953163;
	
	/**
	 * Last literal before the agent mode switch fields. The next literal, 2131953550, continues
	 * this same rising round.
	 */
	public static int res_2131953414 = 2131953414;

	/* Names the agent mode switch sheet reads; defined in res/values/strings_start_router.xml. */
	public static int sheetTitle = com.fenvetra.tiangong.R.string.agent_mode_switch_title;
	public static int autoModeTitle = com.fenvetra.tiangong.R.string.agent_mode_switch_auto_title;
	public static int autoModeDescription = com.fenvetra.tiangong.R.string.agent_mode_switch_auto_description;
	/**
	 * deepResearch reads agent_mode_switch_deep_research. It sits next to the auto mode title and
	 * description, and no separate description field for this mode appears here.
	 */
	public static int deepResearch = com.fenvetra.tiangong.R.string.agent_mode_switch_deep_research;
	
	/**
	 * The round interrupted by the agent fields continues here: 2131953550, 2131953715,
	 * 2131956065, 2131957426, 2131959028, then 2131960216.
	 */
	public static int res_2131953550 = 2131953550;
	
	public static int res_2131953715 = 2131953715;
	
	public static int res_2131956065 = 2131956065;
	
	public static int res_2131957426 = 2131957426;
	
	public static int res_2131959028 = 2131959028;
	
	public static int res_2131960216 = 2131960216;
	
	public static int res_2131951946 = 2131951946;
	
	public static int res_2131952217 = 2131952217;
	
	public static int res_2131952590 = 2131952590;
	
	public static int res_2131952784 = 2131952784;
	
	public static int res_2131952996 = 2131952996;
	
	public static int res_2131953187 = 2131953187;
	
	public static int res_2131953421 = 2131953421;
	
	public static int res_2131953552 = 2131953552;
	
	public static int res_2131953716 = 2131953716;
	
	public static int res_2131956066 = 2131956066;
	
	public static int res_2131957427 = 2131957427;
	
	public static int res_2131959029 = 2131959029;
	
	public static int res_2131960217 = 2131960217;
	
	public static int res_2131951947 = 2131951947;
	
	public static int res_2131952222 = 2131952222;
	
	public static int res_2131952594 = 2131952594;
	
	public static int res_2131952785 = 2131952785;
	
	public static int res_2131952998 = 2131952998;
	
	public static int res_2131953247 = 2131953247;
	
	public static int res_2131953422 = 2131953422;
	
	public static int res_2131953560 = 2131953560;
	
	public static int res_2131953717 = 2131953717;
	
	public static int res_2131956075 = 2131956075;
	
	public static int res_2131957450 = 2131957450;
	
	public static int res_2131959030 = 2131959030;
	
	public static int res_2131960218 = 2131960218;
	
	public static int res_2131951949 = 2131951949;
	
	public static int res_2131952226 = 2131952226;
	
	public static int res_2131952604 = 2131952604;
	
	public static int res_2131952790 = 2131952790;
	
	public static int res_2131952999 = 2131952999;
	
	public static int res_2131953249 = 2131953249;
	
	public static int res_2131953428 = 2131953428;
	
	public static int res_2131953576 = 2131953576;
	
	public static int res_2131953718 = 2131953718;
	
	public static int res_2131956077 = 2131956077;
	
	public static int res_2131957452 = 2131957452;
	
	public static int res_2131959031 = 2131959031;
	
	public static int res_2131960228 = 2131960228;
	
	public static int res_2131951950 = 2131951950;
	
	public static int res_2131952227 = 2131952227;
	
	public static int res_2131952633 = 2131952633;
	
	public static int res_2131952794 = 2131952794;
	
	public static int res_2131953009 = 2131953009;
	
	public static int res_2131953272 = 2131953272;
	
	public static int res_2131953429 = 2131953429;
	
	public static int res_2131953578 = 2131953578;
	
	public static int res_2131953719 = 2131953719;
	
	public static int res_2131956078 = 2131956078;
	
	public static int res_2131957477 = 2131957477;
	
	public static int res_2131959032 = 2131959032;
	
	public static int res_2131960235 = 2131960235;
	
	public static int res_2131951951 = 2131951951;
	
	public static int res_2131952228 = 2131952228;
	
	public static int res_2131952641 = 2131952641;
	
	public static int res_2131952796 = 2131952796;
	
	public static int res_2131953011 = 2131953011;
	
	public static int res_2131953281 = 2131953281;
	
	public static int res_2131953430 = 2131953430;
	
	public static int res_2131953579 = 2131953579;
	
	public static int res_2131953720 = 2131953720;
	
	public static int res_2131956080 = 2131956080;
	
	public static int res_2131957478 = 2131957478;
	
	public static int res_2131959033 = 2131959033;
	
	public static int res_2131960248 = 2131960248;
	
	public static int res_2131951953 = 2131951953;
	
	public static int res_2131952229 = 2131952229;
	
	public static int res_2131952650 = 2131952650;
	
	public static int res_2131952797 = 2131952797;
	
	public static int res_2131953038 = 2131953038;
	
	public static int res_2131953283 = 2131953283;
	
	public static int res_2131953431 = 2131953431;
	
	public static int res_2131953580 = 2131953580;
	
	public static int res_2131953727 = 2131953727;
	
	public static int res_2131956081 = 2131956081;
	
	public static int res_2131957479 = 2131957479;
	
	public static int res_2131959034 = 2131959034;
	
	public static int res_2131960249 = 2131960249;
	
	public static int res_2131951956 = 2131951956;
	
	public static int res_2131952230 = 2131952230;
	
	public static int res_2131952652 = 2131952652;
	
	public static int res_2131952799 = 2131952799;
	
	public static int res_2131953039 = 2131953039;
	
	public static int res_2131953285 = 2131953285;
	
	public static int res_2131953432 = 2131953432;
	
	public static int res_2131953581 = 2131953581;
	
	public static int res_2131953728 = 2131953728;
	
	public static int res_2131956124 = 2131956124;
	
	public static int res_2131957483 = 2131957483;
	
	public static int res_2131959038 = 2131959038;
	
	public static int res_2131960250 = 2131960250;
	
	public static int res_2131951958 = 2131951958;
	
	public static int res_2131952231 = 2131952231;
	
	public static int res_2131952653 = 2131952653;
	
	public static int res_2131952800 = 2131952800;
	
	public static int res_2131953043 = 2131953043;
	
	public static int res_2131953293 = 2131953293;
	
	public static int res_2131953438 = 2131953438;
	
	public static int res_2131953582 = 2131953582;
	
	public static int res_2131953731 = 2131953731;
	
	public static int res_2131956147 = 2131956147;
	
	public static int res_2131957484 = 2131957484;
	
	public static int res_2131959039 = 2131959039;
	
	public static int res_2131960252 = 2131960252;
	
	public static int res_2131951959 = 2131951959;
	
	public static int res_2131952245 = 2131952245;
	
	public static int res_2131952654 = 2131952654;
	
	public static int res_2131952801 = 2131952801;
	
	public static int res_2131953044 = 2131953044;
	
	public static int res_2131953306 = 2131953306;
	
	public static int res_2131953439 = 2131953439;
	
	public static int res_2131953583 = 2131953583;
	
	public static int res_2131953732 = 2131953732;
	
	public static int res_2131956153 = 2131956153;
	
	public static int res_2131957485 = 2131957485;
	
	public static int res_2131959043 = 2131959043;
	
	public static int res_2131960301 = 2131960301;
	
	public static int res_2131951966 = 2131951966;
	
	public static int res_2131952252 = 2131952252;
	
	public static int res_2131952663 = 2131952663;
	
	public static int res_2131952802 = 2131952802;
	
	public static int res_2131953046 = 2131953046;
	
	public static int res_2131953311 = 2131953311;
	
	public static int res_2131953440 = 2131953440;
	
	public static int res_2131953585 = 2131953585;
	
	public static int res_2131953735 = 2131953735;
	
	public static int res_2131956154 = 2131956154;
	
	public static int res_2131957531 = 2131957531;
	
	public static int res_2131959045 = 2131959045;
	
	public static int res_2131960403 = 2131960403;
	
	public static int res_2131951973 = 2131951973;
	
	public static int res_2131952264 = 2131952264;
	
	public static int res_2131952681 = 2131952681;
	
	public static int res_2131952803 = 2131952803;
	
	public static int res_2131953047 = 2131953047;
	
	public static int res_2131953312 = 2131953312;
	
	public static int res_2131953441 = 2131953441;
	
	public static int res_2131953586 = 2131953586;
	
	public static int res_2131953736 = 2131953736;
	
	public static int res_2131956155 = 2131956155;
	
	public static int res_2131957532 = 2131957532;
	
	public static int res_2131959047 = 2131959047;
	
	public static int res_2131960514 = 2131960514;
	
	public static int res_2131951983 = 2131951983;
	
	public static int res_2131952268 = 2131952268;
	
	public static int res_2131952684 = 2131952684;
	
	public static int res_2131952827 = 2131952827;
	
	public static int res_2131953048 = 2131953048;
	
	public static int res_2131953315 = 2131953315;
	
	public static int res_2131953442 = 2131953442;
	
	public static int res_2131953587 = 2131953587;
	
	public static int res_2131953737 = 2131953737;
	
	public static int res_2131956158 = 2131956158;
	
	public static int res_2131957533 = 2131957533;
	
	public static int res_2131959050 = 2131959050;
	
	public static int res_2131960515 = 2131960515;
	
	public static int res_2131951991 = 2131951991;
	
	public static int res_2131952274 = 2131952274;
	
	public static int res_2131952685 = 2131952685;
	
	public static int res_2131952835 = 2131952835;
	
	public static int res_2131953049 = 2131953049;
	
	public static int res_2131953316 = 2131953316;
	
	public static int res_2131953443 = 2131953443;
	
	public static int res_2131953588 = 2131953588;
	
	public static int res_2131953738 = 2131953738;
	
	public static int res_2131956159 = 2131956159;
	
	public static int res_2131957534 = 2131957534;
	
	public static int res_2131959051 = 2131959051;
	
	public static int res_2131960516 = 2131960516;
	
	public static int res_2131951992 = 2131951992;
	
	public static int res_2131952282 = 2131952282;
	
	public static int res_2131952686 = 2131952686;
	
	public static int res_2131952850 = 2131952850;
	
	public static int res_2131953050 = 2131953050;
	
	public static int res_2131953320 = 2131953320;
	
	public static int res_2131953444 = 2131953444;
	
	public static int res_2131953589 = 2131953589;
	
	public static int res_2131953741 = 2131953741;
	
	public static int res_2131956174 = 2131956174;
	
	public static int res_2131957535 = 2131957535;
	
	public static int res_2131959052 = 2131959052;
	
	public static int res_2131960517 = 2131960517;
	
	public static int res_2131951993 = 2131951993;
	
	/**
	 * res_2131952283 has the same number as CAMERA_PERMISSION_DESC near the end of the class.
	 */
	public static int res_2131952283 = 2131952283;
	
	public static int res_2131952687 = 2131952687;
	
	public static int res_2131952855 = 2131952855;
	
	public static int res_2131953051 = 2131953051;
	
	public static int res_2131953321 = 2131953321;
	
	public static int res_2131953445 = 2131953445;
	
	public static int res_2131953591 = 2131953591;
	
	/**
	 * res_2131953742 has the same number as voice_recording_cancel near the end of the class.
	 */
	public static int res_2131953742 = 2131953742;
	
	public static int res_2131956175 = 2131956175;
	
	public static int res_2131957536 = 2131957536;
	
	public static int res_2131959053 = 2131959053;
	
	public static int res_2131960518 = 2131960518;
	
	public static int res_2131951994 = 2131951994;
	
	public static int res_2131952284 = 2131952284;
	
	public static int res_2131952688 = 2131952688;
	
	public static int res_2131952860 = 2131952860;
	
	public static int res_2131953056 = 2131953056;
	
	public static int res_2131953322 = 2131953322;
	
	public static int res_2131953446 = 2131953446;
	
	public static int res_2131953592 = 2131953592;
	
	public static int res_2131953750 = 2131953750;
	
	public static int res_2131956176 = 2131956176;
	
	public static int res_2131957537 = 2131957537;
	
	public static int res_2131959055 = 2131959055;
	
	public static int res_2131960519 = 2131960519;
	
	public static int res_2131951998 = 2131951998;
	
	public static int res_2131952285 = 2131952285;
	
	public static int res_2131952692 = 2131952692;
	
	public static int res_2131952861 = 2131952861;
	
	public static int res_2131953057 = 2131953057;
	
	public static int res_2131953338 = 2131953338;
	
	public static int res_2131953447 = 2131953447;
	
	public static int res_2131953593 = 2131953593;
	
	public static int res_2131953966 = 2131953966;
	
	public static int res_2131956232 = 2131956232;
	
	public static int res_2131957538 = 2131957538;
	
	public static int res_2131959056 = 2131959056;
	
	public static int res_2131960520 = 2131960520;

	/**
	 * A round starts here at 2131952001, with no 2131951xxx value in it. The round starts keep
	 * rising as the block goes on, from 2131951912 at the second round up to 2131952024 at the
	 * last.
	 */
	public static int res_2131952001 = 2131952001;
	
	public static int res_2131952286 = 2131952286;
	
	public static int res_2131952695 = 2131952695;
	
	public static int res_2131952862 = 2131952862;
	
	public static int res_2131953058 = 2131953058;
	
	public static int res_2131953339 = 2131953339;
	
	public static int res_2131953448 = 2131953448;
	
	public static int res_2131953595 = 2131953595;
	
	public static int res_2131954002 = 2131954002;
	
	public static int res_2131957039 = 2131957039;
	
	public static int res_2131957615 = 2131957615;
	
	public static int res_2131959180 = 2131959180;
	
	public static int res_2131960521 = 2131960521;
	
	public static int res_2131952007 = 2131952007;
	
	public static int res_2131952289 = 2131952289;
	
	public static int res_2131952697 = 2131952697;
	
	public static int res_2131952863 = 2131952863;
	
	public static int res_2131953060 = 2131953060;
	
	public static int res_2131953340 = 2131953340;
	
	public static int res_2131953454 = 2131953454;
	
	public static int res_2131953610 = 2131953610;
	
	public static int res_2131954013 = 2131954013;
	
	public static int res_2131957040 = 2131957040;
	
	public static int res_2131957616 = 2131957616;
	
	public static int res_2131959181 = 2131959181;
	
	public static int res_2131960522 = 2131960522;
	
	public static int res_2131952008 = 2131952008;
	
	public static int res_2131952290 = 2131952290;
	
	public static int res_2131952699 = 2131952699;
	
	public static int res_2131952864 = 2131952864;
	
	public static int res_2131953062 = 2131953062;
	
	public static int res_2131953341 = 2131953341;
	
	public static int res_2131953456 = 2131953456;
	
	public static int res_2131953611 = 2131953611;
	
	public static int res_2131954014 = 2131954014;
	
	public static int res_2131957204 = 2131957204;
	
	public static int res_2131957952 = 2131957952;
	
	public static int res_2131959184 = 2131959184;
	
	public static int res_2131960523 = 2131960523;
	
	public static int res_2131952009 = 2131952009;
	
	public static int res_2131952356 = 2131952356;
	
	public static int res_2131952700 = 2131952700;
	
	public static int res_2131952871 = 2131952871;
	
	public static int res_2131953068 = 2131953068;
	
	public static int res_2131953345 = 2131953345;
	
	public static int res_2131953457 = 2131953457;
	
	public static int res_2131953612 = 2131953612;
	
	public static int res_2131954015 = 2131954015;
	
	public static int res_2131957220 = 2131957220;
	
	public static int res_2131957954 = 2131957954;
	
	public static int res_2131959185 = 2131959185;
	
	public static int res_2131960524 = 2131960524;
	
	public static int res_2131952012 = 2131952012;
	
	public static int res_2131952357 = 2131952357;
	
	public static int res_2131952701 = 2131952701;
	
	public static int res_2131952872 = 2131952872;
	
	public static int res_2131953070 = 2131953070;
	
	public static int res_2131953350 = 2131953350;
	
	public static int res_2131953458 = 2131953458;
	
	public static int res_2131953615 = 2131953615;
	
	public static int res_2131954016 = 2131954016;
	
	public static int res_2131957256 = 2131957256;
	
	public static int res_2131957955 = 2131957955;
	
	public static int res_2131959191 = 2131959191;
	
	public static int res_2131960525 = 2131960525;
	
	public static int res_2131952024 = 2131952024;
	
	public static int res_2131952358 = 2131952358;
	
	public static int res_2131952702 = 2131952702;
	
	public static int res_2131952873 = 2131952873;
	
	public static int res_2131953071 = 2131953071;
	
	public static int res_2131953351 = 2131953351;
	
	public static int res_2131953478 = 2131953478;
	
	public static int res_2131953616 = 2131953616;
	
	public static int res_2131954042 = 2131954042;
	
	public static int res_2131957257 = 2131957257;
	
	public static int res_2131957958 = 2131957958;
	
	public static int res_2131959192 = 2131959192;
	
	/**
	 * Last literal of the run and the top of the final round, which rises from 2131952024 through
	 * 2131954042 and 2131957958 to 2131960526.
	 */
	public static int res_2131960526 = 2131960526;

	/**
	 * AVATAR_UPDATED through voice_recording_send are seven named literals. Each number also
	 * appears among the res_ fields: 2131951764, 2131952283, 2131952946, 2131953412, 2131953742,
	 * 2131958754 and 2131960903. They give readable names to numbers that are not read from R
	 * here.
	 */
	public static int AVATAR_UPDATED = 2131951764;
	/**
	 * The literal pair CAMERA_PERMISSION_DESC and CAMERA_PERMISSION_NAME differs from
	 * cameraPermissionDesc and cameraPermissionName in the add-resource block. Those read
	 * add_resource_ keys from R, and the code makes no link between the two pairs.
	 */
	public static int CAMERA_PERMISSION_DESC = 2131952283;
	public static int CAMERA_PERMISSION_NAME = 2131952946;
	/**
	 * OPERATION_FAILED is a literal. operationFailed reads R.string.operation_failed, and
	 * operation_failed reads R.string.project_operation_failed. These are three distinct sources;
	 * nothing here makes them equal.
	 */
	public static int OPERATION_FAILED = 2131953412;
	/**
	 * The three voice_recording fields match res_2131953742, res_2131958754 and res_2131960903, in
	 * that order: cancel, hint, send. Reordering the right-hand sides would swap the texts shown
	 * for these actions.
	 */
	public static int voice_recording_cancel = 2131953742;
	public static int voice_recording_hint = 2131958754;
	public static int voice_recording_send = 2131960903;

    /* Resources the code names; each is defined in res/values/*_project.xml or res/drawable/project_*.xml. */
    public static int accessDeniedHint = R.string.project_access_denied_hint;
    public static int actionFailed = R.string.project_action_failed;
    public static int actionSucceeded = R.string.project_action_succeeded;
    /**
     * add_favorite and addFavorite both read project_add_favorite, so they start with the same
     * value. The same holds for remove_favorite and removeFavorite, and for save_to_drive and
     * saveToDrive.
     */
    public static int add_favorite = R.string.project_add_favorite;
    public static int addFavorite = R.string.project_add_favorite;
    /**
     * analyzeFailedIcon reads R.drawable, not R.string. With uploadFailedIcon further down, it is
     * one of two drawable ids in this block; every other field here is a string or view id.
     */
    public static int analyzeFailedIcon = R.drawable.project_analyze_failed_icon;
    public static int artifact_open_failed = R.string.project_artifact_open_failed;
    public static int artifactUnavailable = R.string.project_artifact_unavailable;
    public static int b7 = R.string.project_r_b7;
    public static int B8 = R.string.project_r_b8_b8;
    public static int C5 = R.string.project_r_c5_c5;
    public static int C6 = R.string.project_r_c6_c6;
    /**
     * The calendar fields give one edit title and five event labels: attendees, details, location,
     * organizer and time. Each label reads its own key.
     */
    public static int calendarEditTitle = R.string.project_calendar_edit_title;
    public static int calendarEventAttendeesLabel = R.string.project_calendar_event_attendees_label;
    public static int calendarEventDetailsLabel = R.string.project_calendar_event_details_label;
    public static int calendarEventLocationLabel = R.string.project_calendar_event_location_label;
    public static int calendarEventOrganizerLabel = R.string.project_calendar_event_organizer_label;
    public static int calendarEventTimeLabel = R.string.project_calendar_event_time_label;
    public static int cancel = R.string.project_cancel;
    public static int confirmLabel = R.string.project_confirm_label;
    public static int convert_to_format = R.string.project_convert_to_format;
    public static int copySuccess = R.string.project_copy_success;
    public static int copySuccessToast = R.string.project_copy_success_toast;
    public static int create_with_file = R.string.project_create_with_file;
    public static int create_with_files_title = R.string.project_create_with_files_title;
    public static int createWithFileFailed = R.string.project_create_with_file_failed;
    public static int createWithFiles = R.string.project_create_with_files;
    public static int createWithTargetQuery = R.string.project_create_with_target_query;
    public static int D0 = R.string.project_r_d0_d0;
    public static int d1 = R.string.project_r_d1;
    public static int D5 = R.string.project_r_d5_d5;
    /**
     * The three delete dialog fields split title, message and confirm text into separate keys.
     * menuDelete, skillDelete and delete_account read other keys again.
     */
    public static int deleteDialogConfirm = R.string.project_delete_dialog_confirm;
    public static int deleteDialogMessage = R.string.project_delete_dialog_message;
    public static int deleteDialogTitle = R.string.project_delete_dialog_title;
    public static int download = R.string.project_download;
    public static int downloadFailed = R.string.project_download_failed;
    public static int draftSaveUnavailable = R.string.project_draft_save_unavailable;
    public static int driveLocationLabel = R.string.project_drive_location_label;
    public static int e2 = R.string.project_r_e2;
    public static int emailBccHint = R.string.project_email_bcc_hint;
    public static int emailBccLabel = R.string.project_email_bcc_label;
    public static int emailCcHint = R.string.project_email_cc_hint;
    public static int emailCcLabel = R.string.project_email_cc_label;
    public static int emailDetailSectionTitle = R.string.project_email_detail_section_title;
    public static int emailDraftSave = R.string.project_email_draft_save;
    public static int emailDraftSaving = R.string.project_email_draft_saving;
    public static int emailDraftTitle = R.string.project_email_draft_title;
    public static int emailInvalidAddress = R.string.project_email_invalid_address;
    public static int emailListTitle = R.string.project_email_list_title;
    public static int emailReplyTitle = R.string.project_email_reply_title;
    public static int emailRequiredFieldsMissing = R.string.project_email_required_fields_missing;
    public static int emailSend = R.string.project_email_send;
    public static int emailSending = R.string.project_email_sending;
    public static int emailToHint = R.string.project_email_to_hint;
    public static int emptyPrimaryAction = R.string.project_empty_primary_action;
    public static int emptyProjectsTitle = R.string.project_empty_projects_title;
    public static int emptyTitle = R.string.project_empty_title;
    public static int endFooterText = R.string.project_end_footer_text;
    /**
     * endTimeNotAfterStart reads a project_ key. The check that the end time is after the start
     * lives in the caller that chooses to show this text.
     */
    public static int endTimeNotAfterStart = R.string.project_end_time_not_after_start;
    public static int errorTitle = R.string.project_error_title;
    /**
     * The favorite outcome texts come in several forms: favoriteAdded and favoriteRemoved,
     * favoriteAddFailed and favoriteRemoveFailed, and favoriteFailed and favoriteSucceeded.
     * unfavoriteFailed and unfavoriteSucceeded add two more, each with its own key.
     */
    public static int favoriteAdded = R.string.project_favorite_added;
    public static int favoriteAddFailed = R.string.project_favorite_add_failed;
    public static int favoriteFailed = R.string.project_favorite_failed;
    public static int favoriteLabel = R.string.project_favorite_label;
    public static int favoriteRemoved = R.string.project_favorite_removed;
    public static int favoriteRemoveFailed = R.string.project_favorite_remove_failed;
    public static int favoriteSucceeded = R.string.project_favorite_succeeded;
    public static int feature_unavailable = R.string.project_feature_unavailable;
    public static int footer_text = R.string.project_footer_text;
    public static int friday = R.string.project_friday;
    /**
     * This field reads R.id rather than R.string, as do h2, J2, K2, n3, o3, q2 and r2 in this
     * block. They hold view ids, so using them where a string id is expected would look up the
     * wrong resource type.
     */
    public static int g2 = R.id.project_r_g2;
    public static int getCreditsAction = R.string.project_get_credits_action;
    public static int h2 = R.id.project_r_h2;
    public static int i8 = R.string.project_r_i8;
    public static int J2 = R.id.project_r_j2_j2;
    public static int j6 = R.string.project_r_j6;
    public static int justNow = R.string.project_just_now;
    public static int K2 = R.id.project_r_k2_k2;
    public static int k5 = R.string.project_r_k5;
    public static int k8 = R.string.project_r_k8;
    public static int knowledgeBaseTitle = R.string.project_knowledge_base_title;
    public static int loadFailedTitle = R.string.project_load_failed_title;
    public static int loadingFooterText = R.string.project_loading_footer_text;
    public static int loadTurnsFailed = R.string.project_load_turns_failed;
    public static int lowCreditsPlanTitle = R.string.project_low_credits_plan_title;
    public static int lowCreditsTitle = R.string.project_low_credits_title;
    public static int m5 = R.string.project_r_m5;
    public static int m8 = R.string.project_r_m8;
    public static int menuDelete = R.string.project_menu_delete;
    public static int modifiedColumnTitle = R.string.project_modified_column_title;
    public static int monday = R.string.project_monday;
    public static int myWorksTitle = R.string.project_my_works_title;
    public static int n3 = R.id.project_r_n3;
    public static int nameColumnTitle = R.string.project_name_column_title;
    public static int networkError = R.string.project_network_error;
    /**
     * From defaultError through voice_minutes_all_load_failed, and at Ea, the keys do not carry
     * the project_ prefix that the block's comment describes. defaultError reads
     * project_request_failed, the three after it read chat_ keys, and Ea reads
     * image_loading_placeholder_label.
     */
    public static int defaultError = R.string.project_request_failed;
    public static int commonError = R.string.chat_common_error;
    public static int createSessionFailed = R.string.chat_create_session_failed;
    public static int unexpectedError = R.string.chat_unexpected_error;
    /**
     * The three voice_minutes_all fields are a count, an unavailable state and a load failure.
     * They read chat_ keys even though they sit in the project block.
     */
    public static int voice_minutes_all_count = R.string.chat_voice_minutes_all_count;
    public static int voice_minutes_all_unavailable = R.string.chat_voice_minutes_all_unavailable;
    public static int voice_minutes_all_load_failed = R.string.chat_voice_minutes_all_load_failed;
    public static int Ea = R.string.image_loading_placeholder_label;
    public static int noAudioHint = R.string.project_no_audio_hint;
    public static int O1 = R.string.project_r_o1_o1;
    public static int o3 = R.id.project_r_o3;
    public static int openFailed = R.string.project_open_failed;
    public static int openProjectFailed = R.string.project_open_project_failed;
    public static int openSkillDetailFailed = R.string.project_open_skill_detail_failed;
    public static int operation_failed = R.string.project_operation_failed;
    public static int P1 = R.string.project_r_p1_p1;
    /**
     * product_document, product_podcast, product_ppt and product_video read project_product_ keys.
     * artifactTypeDocument through artifactTypePodcast read artifact_type_ keys for the same four
     * kinds. The two sets are separate.
     */
    public static int product_document = R.string.project_product_document;
    public static int product_podcast = R.string.project_product_podcast;
    public static int product_ppt = R.string.project_product_ppt;
    public static int product_video = R.string.project_product_video;
    public static int projectOpenFailed = R.string.project_project_open_failed;
    public static int projectProductsTitle = R.string.project_project_products_title;
    public static int Q1 = R.string.project_r_q1_q1;
    public static int q2 = R.id.project_r_q2;
    public static int quote_to_input = R.string.project_quote_to_input;
    public static int R1 = R.string.project_r_r1_r1;
    public static int r2 = R.id.project_r_r2;
    public static int recognitionFailedHint = R.string.project_recognition_failed_hint;
    public static int relatedProject = R.string.project_related_project;
    public static int remove_favorite = R.string.project_remove_favorite;
    public static int removeFavorite = R.string.project_remove_favorite;
    public static int rename = R.string.project_rename;
    public static int repeatDaily = R.string.project_repeat_daily;
    public static int repeatMonthly = R.string.project_repeat_monthly;
    public static int repeatNone = R.string.project_repeat_none;
    public static int repeatWeekly = R.string.project_repeat_weekly;
    public static int requiredFieldsMissing = R.string.project_required_fields_missing;
    public static int S1 = R.string.project_r_s1_s1;
    public static int saturday = R.string.project_saturday;
    public static int save_to_drive = R.string.project_save_to_drive;
    public static int saveToDrive = R.string.project_save_to_drive;
    public static int saveToDriveFailed = R.string.project_save_to_drive_failed;
    /**
     * saveToDriveSucceeded and saveToDriveSuccess read two different keys,
     * project_save_to_drive_succeeded and project_save_to_drive_success. saveToDriveFailed covers
     * the failure case.
     */
    public static int saveToDriveSucceeded = R.string.project_save_to_drive_succeeded;
    public static int saveToDriveSuccess = R.string.project_save_to_drive_success;
    public static int scheduledTasksTitle = R.string.project_scheduled_tasks_title;
    public static int search_empty_state_message = R.string.project_search_empty_state_message;
    public static int search_no_result_message = R.string.project_search_no_result_message;
    public static int selectTextTitle = R.string.project_select_text_title;
    public static int sendFailed = R.string.project_send_failed;
    public static int sessionTitleLoaded = R.string.project_session_title_loaded;
    public static int sessionTitleLoadFailed = R.string.project_session_title_load_failed;
    public static int share = R.string.project_share;
    public static int sizeColumnTitle = R.string.project_size_column_title;
    public static int skill_try_prompt = R.string.project_skill_try_prompt;
    public static int skillAddFailed = R.string.project_skill_add_failed;
    /* The skill screens and view models */
    public static int operationFailed = R.string.operation_failed;
    /* The multi-image detail screen */
    public static int noImages = R.string.artifact_multi_image_no_images;
    public static int invalidInput = R.string.artifact_multi_image_invalid_input;
    public static int sessionGenerating = R.string.artifact_multi_image_session_generating;
    public static int removeBackgroundCommand = R.string.artifact_multi_image_remove_background_command;
    public static int upscaleCommand = R.string.artifact_multi_image_upscale_command;
    public static int outpaintCommand = R.string.artifact_multi_image_outpaint_command;
    public static int imageUnavailable = R.string.artifact_multi_image_image_unavailable;
    /* The create-with-file artifact kinds */
    public static int artifactTypeDocument = R.string.artifact_type_document;
    public static int artifactTypePpt = R.string.artifact_type_ppt;
    public static int artifactTypeVideo = R.string.artifact_type_video;
    public static int artifactTypePodcast = R.string.artifact_type_podcast;
    /**
     * deleteSuccess and the two auto-invoke toasts read skill_ keys. The fields after them read
     * features_skill_ keys. All of these sit inside the project block.
     */
    public static int deleteSuccess = R.string.skill_delete_success;
    public static int autoInvokeEnabled = R.string.skill_auto_invoke_on_toast;
    public static int autoInvokeDisabled = R.string.skill_auto_invoke_off_toast;
    public static int skillUnavailable = R.string.features_skill_unavailable;
    public static int skillAddSuccess = R.string.features_skill_add_success;
    /**
     * fileTooLarge reads features_skill_file_too_large, the same key as skillFileTooLarge in the
     * features block, so both start with one resource id.
     */
    public static int fileTooLarge = R.string.features_skill_file_too_large;
    public static int fileUnsupported = R.string.features_skill_file_unsupported;
    public static int fileOpenFailed = R.string.features_skill_file_open_failed;
    public static int upload_skill_read_failed = R.string.features_skill_read_failed;
    public static int skillsTitle = R.string.project_skills_title;
    public static int skillUseFailed = R.string.project_skill_use_failed;
    /**
     * Named in constant style but mutable like every field here. It reads
     * project_skyai_artifact_load_failed_toast.
     */
    public static int SKYAI_ARTIFACT_LOAD_FAILED_TOAST = R.string.project_skyai_artifact_load_failed_toast;
    public static int soft_intercept_cancel_name = R.string.project_soft_intercept_cancel_name;
    public static int soft_intercept_cancel_schema = R.string.project_soft_intercept_cancel_schema;
    public static int soft_intercept_confirm_name = R.string.project_soft_intercept_confirm_name;
    public static int soft_intercept_confirm_schema = R.string.project_soft_intercept_confirm_schema;
    public static int soft_intercept_content = R.string.project_soft_intercept_content;
    /**
     * soft_intercept_title and softInterceptTitle both read project_soft_intercept_title. The
     * other snake_case soft_intercept_ fields pair a name with a schema for both cancel and
     * confirm, giving four keys.
     */
    public static int soft_intercept_title = R.string.project_soft_intercept_title;
    public static int softInterceptCta = R.string.project_soft_intercept_cta;
    public static int softInterceptFreeTag = R.string.project_soft_intercept_free_tag;
    /**
     * The project soft-intercept button, tips and title fields read project_ keys. The artifact
     * soft-intercept fallbacks further down read artifact_soft_intercept_ keys, so the two sets
     * can differ in wording.
     */
    public static int softInterceptSubscribeButton = R.string.project_soft_intercept_subscribe_button;
    public static int softInterceptSubscribeTips = R.string.project_soft_intercept_subscribe_tips;
    public static int softInterceptSubscribeTitle = R.string.project_soft_intercept_subscribe_title;
    public static int softInterceptSupport = R.string.project_soft_intercept_support;
    public static int softInterceptTags = R.string.project_soft_intercept_tags;
    public static int softInterceptTitle = R.string.project_soft_intercept_title;
    public static int softInterceptTrialButton = R.string.project_soft_intercept_trial_button;
    public static int softInterceptTrialTips = R.string.project_soft_intercept_trial_tips;
    public static int softInterceptTrialTitle = R.string.project_soft_intercept_trial_title;
    public static int softInterceptUserTag = R.string.project_soft_intercept_user_tag;
    /**
     * The weekday fields sit at their alphabetical spots in this block: friday, monday, saturday,
     * sunday, thursday, tuesday and wednesday. Finding all seven means scanning the block rather
     * than reading one run.
     */
    public static int sunday = R.string.project_sunday;
    public static int T1 = R.string.project_r_t1_t1;
    public static int thursday = R.string.project_thursday;
    /**
     * The twelve tool_detail fields cover the title, states, three tabs (before, after and diff),
     * browser, search sources, a text title, a toast and an unsupported message.
     */
    public static int tool_detail_browser = R.string.project_tool_detail_browser;
    public static int tool_detail_empty = R.string.project_tool_detail_empty;
    public static int tool_detail_live_label = R.string.project_tool_detail_live_label;
    public static int tool_detail_paused_label = R.string.project_tool_detail_paused_label;
    public static int tool_detail_search_sources = R.string.project_tool_detail_search_sources;
    public static int tool_detail_tab_after = R.string.project_tool_detail_tab_after;
    public static int tool_detail_tab_before = R.string.project_tool_detail_tab_before;
    public static int tool_detail_tab_diff = R.string.project_tool_detail_tab_diff;
    public static int tool_detail_text_title = R.string.project_tool_detail_text_title;
    public static int tool_detail_title = R.string.project_tool_detail_title;
    public static int tool_detail_toast_message = R.string.project_tool_detail_toast_message;
    public static int tool_detail_unsupported = R.string.project_tool_detail_unsupported;
    public static int tuesday = R.string.project_tuesday;
    public static int typeColumnTitle = R.string.project_type_column_title;
    public static int u2 = R.string.project_r_u2;
    public static int unfavoriteFailed = R.string.project_unfavorite_failed;
    public static int unfavoriteSucceeded = R.string.project_unfavorite_succeeded;
    public static int unsupportedFile = R.string.project_unsupported_file;
    public static int upgradeAction = R.string.project_upgrade_action;
    /**
     * uploadFailedIcon is the second R.drawable field in this block, after analyzeFailedIcon. Any
     * code that asks for text must not use it.
     */
    public static int uploadFailedIcon = R.drawable.project_upload_failed_icon;
    public static int uploadLimitReached = R.string.project_upload_limit_reached;
    public static int v1 = R.string.project_r_v1;
    public static int viewFiles = R.string.project_view_files;
    public static int W0 = R.string.project_r_w0_w0;
    public static int w1 = R.string.project_r_w1;
    public static int wednesday = R.string.project_wednesday;
    public static int x0 = R.string.project_r_x0;
    public static int X6 = R.string.project_r_x6_x6;
    public static int Y6 = R.string.project_r_y6_y6;
    public static int Z6 = R.string.project_r_z6_z6;

	/** Names the account screens read; their ids come from R. */
	public static int toastMessage = com.fenvetra.tiangong.R.string.acct_toast_message;
	public static int loginSuccess = com.fenvetra.tiangong.R.string.acct_login_success;
	public static int networkOffline = com.fenvetra.tiangong.R.string.acct_network_offline;
	public static int networkOfflineError = com.fenvetra.tiangong.R.string.acct_network_offline_error;
	public static int resendCode = com.fenvetra.tiangong.R.string.acct_resend_code;
	public static int sendCode = com.fenvetra.tiangong.R.string.acct_send_code;
	public static int invalidEmail = com.fenvetra.tiangong.R.string.acct_invalid_email;
	public static int invalidCode = com.fenvetra.tiangong.R.string.acct_invalid_code;
	public static int termsOfService = com.fenvetra.tiangong.R.string.acct_terms_of_service;
	public static int privacyPolicy = com.fenvetra.tiangong.R.string.acct_privacy_policy;
	/**
	 * privacyPolicy and privacy_policy both read acct_privacy_policy, so both start with one id.
	 * user_agreement and termsOfService read two separate keys.
	 */
	public static int privacy_policy = com.fenvetra.tiangong.R.string.acct_privacy_policy;
	public static int user_agreement = com.fenvetra.tiangong.R.string.acct_user_agreement;
	public static int legalPrefix = com.fenvetra.tiangong.R.string.acct_legal_prefix;
	public static int legalConjunction = com.fenvetra.tiangong.R.string.acct_legal_conjunction;
	public static int edit_profile = com.fenvetra.tiangong.R.string.acct_edit_profile;
	public static int preference_settings = com.fenvetra.tiangong.R.string.acct_preference_settings;
	public static int support = com.fenvetra.tiangong.R.string.acct_support;
	public static int check_update = com.fenvetra.tiangong.R.string.acct_check_update;
	public static int rate_app = com.fenvetra.tiangong.R.string.acct_rate_app;
	public static int algorithm_filing = com.fenvetra.tiangong.R.string.acct_algorithm_filing;
	public static int license_publicity = com.fenvetra.tiangong.R.string.acct_license_publicity;
	public static int account_security = com.fenvetra.tiangong.R.string.acct_account_security;
	public static int delete_account = com.fenvetra.tiangong.R.string.acct_delete_account;
	public static int delete_account_message = com.fenvetra.tiangong.R.string.acct_delete_account_message;
	public static int delete_account_confirm = com.fenvetra.tiangong.R.string.acct_delete_account_confirm;
	public static int request_failed = com.fenvetra.tiangong.R.string.acct_request_failed;
	/**
	 * version, newVersionLabel, currentVersionLabel, downloading, updateNow and latestVersion each
	 * read their own acct_ key for the update flow. This block gives no shared format among them.
	 */
	public static int version = com.fenvetra.tiangong.R.string.acct_version;
	public static int newVersionLabel = com.fenvetra.tiangong.R.string.acct_new_version_label;
	public static int currentVersionLabel = com.fenvetra.tiangong.R.string.acct_current_version_label;
	public static int downloading = com.fenvetra.tiangong.R.string.acct_downloading;
	public static int updateNow = com.fenvetra.tiangong.R.string.acct_update_now;
	public static int latestVersion = com.fenvetra.tiangong.R.string.acct_latest_version;

	/* Names the home screens read; defined in res/values/strings_home.xml. */
	public static int my_skills_parameter_abnormal = R.string.home_my_skills_parameter_abnormal;
	public static int data_exception_queries_retry = R.string.home_data_exception_queries_retry;
	public static int project_handle_success = R.string.home_project_handle_success;

	// Submit notices (BenefitKeys) and request-user-input cards
	public static int firstKey = R.string.chat_submit_unsupported;
	public static int secondKey = R.string.chat_send_empty;
	public static int thirdKey = R.string.chat_send_busy;
	/**
	 * This group has only three request-user-input fields: a skipped title and body, and a
	 * submitted title. No submitted body field appears here.
	 */
	public static int requestUserInputSkippedTitle = R.string.chat_request_user_input_skipped_title;
	public static int requestUserInputSkippedBody = R.string.chat_request_user_input_skipped_body;
	public static int requestUserInputSubmittedTitle = R.string.chat_request_user_input_submitted_title;
    /**
     * A second group of account fields starts here. It uses the same fully qualified R and acct_
     * keys as the block above, just with different indentation.
     */
    public static int accountLabel = com.fenvetra.tiangong.R.string.acct_account_label;
    public static int close = com.fenvetra.tiangong.R.string.acct_close;
    /**
     * countdown_days, countdown_hours, countdown_minutes and countdown_seconds are one key per
     * unit. Choosing the unit is left to the caller.
     */
    public static int countdown_days = com.fenvetra.tiangong.R.string.acct_countdown_days;
    public static int countdown_hours = com.fenvetra.tiangong.R.string.acct_countdown_hours;
    public static int countdown_minutes = com.fenvetra.tiangong.R.string.acct_countdown_minutes;
    public static int countdown_seconds = com.fenvetra.tiangong.R.string.acct_countdown_seconds;
    public static int credit_detail_subtitle = com.fenvetra.tiangong.R.string.acct_credit_detail_subtitle;
    public static int credit_detail_title = com.fenvetra.tiangong.R.string.acct_credit_detail_title;
    public static int creditsTitle = com.fenvetra.tiangong.R.string.acct_credits_title;
    public static int current_plan = com.fenvetra.tiangong.R.string.acct_current_plan;
    public static int current_plan_trial = com.fenvetra.tiangong.R.string.acct_current_plan_trial;
    public static int device_limit_dialog_logout_title = com.fenvetra.tiangong.R.string.acct_device_limit_dialog_logout_title;
    public static int errorMessage = com.fenvetra.tiangong.R.string.acct_error_message;
    public static int evvaren_subtitle = com.fenvetra.tiangong.R.string.acct_evvaren_subtitle;
    public static int feedbackEmailDisclaimer = com.fenvetra.tiangong.R.string.acct_feedback_email_disclaimer;
    public static int feedbackMaxImagesTip = com.fenvetra.tiangong.R.string.acct_feedback_max_images_tip;
    public static int feedbackSubmitSuccess = com.fenvetra.tiangong.R.string.acct_feedback_submit_success;
    public static int freeTrialButtonText = com.fenvetra.tiangong.R.string.acct_free_trial_button_text;
    public static int freeTrialLabelText = com.fenvetra.tiangong.R.string.acct_free_trial_label_text;
    public static int languageChangeFailed = com.fenvetra.tiangong.R.string.acct_language_change_failed;
    public static int loadFailedDefault = com.fenvetra.tiangong.R.string.acct_load_failed_default;
    public static int logoutCancel = com.fenvetra.tiangong.R.string.acct_logout_cancel;
    public static int logoutConfirm = com.fenvetra.tiangong.R.string.acct_logout_confirm;
    public static int logoutEntry = com.fenvetra.tiangong.R.string.acct_logout_entry;
    public static int logoutMessage = com.fenvetra.tiangong.R.string.acct_logout_message;
    public static int logoutSuccess = com.fenvetra.tiangong.R.string.acct_logout_success;
    public static int logoutTitle = com.fenvetra.tiangong.R.string.acct_logout_title;
    /**
     * monthlyPriceText and yearlyPriceText each have a WithAmount variant with its own key. A
     * caller that has a price amount reads the WithAmount form.
     */
    public static int monthlyPriceText = com.fenvetra.tiangong.R.string.acct_monthly_price_text;
    public static int monthlyPriceWithAmount = com.fenvetra.tiangong.R.string.acct_monthly_price_with_amount;
    public static int payCreditsDiscount = com.fenvetra.tiangong.R.string.acct_pay_credits_discount;
    public static int pickLanguageTitle = com.fenvetra.tiangong.R.string.acct_pick_language_title;
    public static int plan_locked = com.fenvetra.tiangong.R.string.acct_plan_locked;
    /**
     * The purchase outcomes come as text and hint pairs for the cancelled and failed cases, a
     * success text, and two result buttons, done and retry.
     */
    public static int purchaseCancelled = com.fenvetra.tiangong.R.string.acct_purchase_cancelled;
    public static int purchaseCancelledHint = com.fenvetra.tiangong.R.string.acct_purchase_cancelled_hint;
    public static int purchaseFailed = com.fenvetra.tiangong.R.string.acct_purchase_failed;
    public static int purchaseFailedHint = com.fenvetra.tiangong.R.string.acct_purchase_failed_hint;
    public static int purchaseResultDone = com.fenvetra.tiangong.R.string.acct_purchase_result_done;
    public static int purchaseResultRetry = com.fenvetra.tiangong.R.string.acct_purchase_result_retry;
    public static int purchaseSuccess = com.fenvetra.tiangong.R.string.acct_purchase_success;
    public static int retry = com.fenvetra.tiangong.R.string.acct_retry;
    public static int saveFailedDefault = com.fenvetra.tiangong.R.string.acct_save_failed_default;
    public static int saveRequestMissing = com.fenvetra.tiangong.R.string.acct_save_request_missing;
    public static int start_trial = com.fenvetra.tiangong.R.string.acct_start_trial;
    public static int stringExpiresOn = com.fenvetra.tiangong.R.string.acct_string_expires_on;
    public static int stringFree = com.fenvetra.tiangong.R.string.acct_string_free;
    public static int stringHighestLevel = com.fenvetra.tiangong.R.string.acct_string_highest_level;
    public static int stringInTrial = com.fenvetra.tiangong.R.string.acct_string_in_trial;
    public static int stringMembershipDetail = com.fenvetra.tiangong.R.string.acct_string_membership_detail;
    public static int stringUpgrade = com.fenvetra.tiangong.R.string.acct_string_upgrade;
    public static int subscribe = com.fenvetra.tiangong.R.string.acct_subscribe;
    public static int subscribeLockedToast = com.fenvetra.tiangong.R.string.acct_subscribe_locked_toast;
    public static int subscriptionTitleFormat = com.fenvetra.tiangong.R.string.acct_subscription_title_format;
    public static int supportDeviceTitle = com.fenvetra.tiangong.R.string.acct_support_device_title;
    public static int takeoverEmpty = com.fenvetra.tiangong.R.string.acct_takeover_empty;
    public static int takeoverKindAddMore = com.fenvetra.tiangong.R.string.acct_takeover_kind_add_more;
    public static int takeoverKindPptOutline = com.fenvetra.tiangong.R.string.acct_takeover_kind_ppt_outline;
    public static int takeoverKindTodoList = com.fenvetra.tiangong.R.string.acct_takeover_kind_todo_list;
    public static int takeoverSaveSuccess = com.fenvetra.tiangong.R.string.acct_takeover_save_success;
    /**
     * themeDark, themeFollowSystem and themeLight are the three theme choices, each with its own
     * acct_theme_ key.
     */
    public static int themeDark = com.fenvetra.tiangong.R.string.acct_theme_dark;
    public static int themeFollowSystem = com.fenvetra.tiangong.R.string.acct_theme_follow_system;
    public static int themeLight = com.fenvetra.tiangong.R.string.acct_theme_light;
    public static int website_badge_subtitle = com.fenvetra.tiangong.R.string.acct_website_badge_subtitle;
    public static int website_badge_title = com.fenvetra.tiangong.R.string.acct_website_badge_title;
    public static int yearlyPriceText = com.fenvetra.tiangong.R.string.acct_yearly_price_text;
    public static int yearlyPriceWithAmount = com.fenvetra.tiangong.R.string.acct_yearly_price_with_amount;

	/* Names MediaPermissionSheet reads; defined in res/values/strings_mine.xml. */
	public static int APP_MEDIA_ACCESS_REQUEST_TITLE = com.fenvetra.tiangong.R.string.mine_media_access_request_title;
	public static int APP_MEDIA_ACCESS_REQUEST_BODY_SETTINGS = com.fenvetra.tiangong.R.string.mine_media_access_request_body_settings;
	public static int APP_NOT_NOW = com.fenvetra.tiangong.R.string.mine_not_now;
	public static int APP_OPEN_SETTINGS = com.fenvetra.tiangong.R.string.mine_open_settings;
	public static int APP_ALLOW = com.fenvetra.tiangong.R.string.mine_allow;
	/**
	 * aiGeneratedWatermarkText sits under the MediaPermissionSheet comment but reads the
	 * unprefixed ai_generated_watermark_text key, not a mine_ key.
	 */
	public static int aiGeneratedWatermarkText = R.string.ai_generated_watermark_text;

	/* Messages of the EvvaRen config and memory screens; defined in res/values/strings_home.xml. */
	public static int uploadFailed = com.fenvetra.tiangong.R.string.home_upload_failed;
	public static int nameTooLong = com.fenvetra.tiangong.R.string.home_evvaren_name_too_long;
	public static int identityTooLong = com.fenvetra.tiangong.R.string.home_evvaren_identity_too_long;
	public static int saveFailed = com.fenvetra.tiangong.R.string.home_save_failed;
	public static int memorySendFailed = com.fenvetra.tiangong.R.string.home_memory_send_failed;
	public static int memoryLoadFailed = com.fenvetra.tiangong.R.string.home_memory_load_failed;
	public static int memorySwitchFailed = com.fenvetra.tiangong.R.string.home_memory_switch_failed;
	public static int memoryDeleted = com.fenvetra.tiangong.R.string.home_memory_deleted;
	public static int memoryDeleteFailed = com.fenvetra.tiangong.R.string.home_memory_delete_failed;
	public static int memoryUpdated = com.fenvetra.tiangong.R.string.home_memory_updated;
	public static int memoryUpdateFailed = com.fenvetra.tiangong.R.string.home_memory_update_failed;
	/**
	 * networkErrorToast and networkErrorMessage read home_ keys. networkError reads a project_
	 * key, and networkOffline and networkOfflineError read acct_ keys. That makes five separate
	 * network texts.
	 */
	public static int networkErrorToast = com.fenvetra.tiangong.R.string.home_network_error_toast;
	public static int networkErrorMessage = com.fenvetra.tiangong.R.string.home_network_error_message;

	/* Names the artifact screens read; defined in res/values/strings_artifact.xml. */
	public static int downloadedFilesTitle = com.fenvetra.tiangong.R.string.artifact_downloaded_files_title;
	public static int downloadedFileShareFailed = com.fenvetra.tiangong.R.string.artifact_downloaded_file_share_failed;
	public static int downloadedFileStatusSuccess = com.fenvetra.tiangong.R.string.artifact_downloaded_file_status_success;
	public static int downloadedFileStatusProcessing = com.fenvetra.tiangong.R.string.artifact_downloaded_file_status_processing;
	public static int downloadedFileStatusFailure = com.fenvetra.tiangong.R.string.artifact_downloaded_file_status_failure;
	public static int artifactDownloadReadyTitle = com.fenvetra.tiangong.R.string.artifact_download_ready_title;
	public static int artifactDownloadReadyMessage = com.fenvetra.tiangong.R.string.artifact_download_ready_message;
	/**
	 * unknownError, invalidDomain and domainConflict read artifact_website_ keys, although their
	 * names do not mention the website.
	 */
	public static int unknownError = com.fenvetra.tiangong.R.string.artifact_website_unknown_error;
	public static int invalidDomain = com.fenvetra.tiangong.R.string.artifact_website_invalid_domain;
	public static int domainConflict = com.fenvetra.tiangong.R.string.artifact_website_domain_conflict;
	public static int artifactGenerating = com.fenvetra.tiangong.R.string.artifact_generating;
	/**
	 * generatingPagesProgress and generatingPagesCount read separate keys next to the plain
	 * artifactGenerating text. How many values each expects is set in the strings file.
	 */
	public static int generatingPagesProgress = com.fenvetra.tiangong.R.string.artifact_generating_pages_progress;
	public static int generatingPagesCount = com.fenvetra.tiangong.R.string.artifact_generating_pages_count;
	/* The document family lane and its markdown copy toasts; res/values/strings_artifact_document.xml. */
	public static int artifactWebGuideDomainText = com.fenvetra.tiangong.R.string.artifact_web_guide_domain_tip;
	public static int artifactCodeDefaultTitle = com.fenvetra.tiangong.R.string.artifact_document_code_default_title;
	/**
	 * copy_success reads artifact_code_copied. It is separate from copySuccess and
	 * copySuccessToast in the project block, which read project_copy_success keys.
	 */
	public static int copy_success = com.fenvetra.tiangong.R.string.artifact_code_copied;
	public static int copy_failed = com.fenvetra.tiangong.R.string.artifact_code_copy_failed;

	/* The soft-intercept fallbacks of the artifact open requests; res/values/strings_artifact_family.xml. */
	public static int J8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_trial_button;
	public static int K8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_subscribe_button;
	public static int L8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_trial_tips;
	public static int M8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_subscribe_tips;
	public static int N8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_trial_title;
	public static int O8 = com.fenvetra.tiangong.R.string.artifact_soft_intercept_subscribe_title;

	/* The template detail sheet's expand control; res/values/strings_features_template.xml. */
	public static int textCollapse = com.fenvetra.tiangong.R.string.template_text_collapse;
	public static int textExpand = com.fenvetra.tiangong.R.string.template_text_expand;

	/* The poster card's image edit guide; res/values/strings_pvh.xml. */
	public static int imageEditGuideText = com.fenvetra.tiangong.R.string.pvh_image_edit_guide_text;
	/* The chat artifact card's publish badge; res/values/strings_avh.xml. */
	public static int published = com.fenvetra.tiangong.R.string.artifact_card_published;
	public static int unpublished = com.fenvetra.tiangong.R.string.artifact_card_unpublished;
	/* Names the add-resource sheets and upload guard read; defined in res/values/strings_features_add_resource.xml. */
	public static int maxSelectionHint = com.fenvetra.tiangong.R.string.add_resource_max_selection_hint;
	public static int addResourceTitle = com.fenvetra.tiangong.R.string.add_resource_title;
	public static int unsupportedFileType = com.fenvetra.tiangong.R.string.add_resource_unsupported_file_type;
	public static int menuLocal = com.fenvetra.tiangong.R.string.add_resource_menu_local;
	public static int menuCamera = com.fenvetra.tiangong.R.string.add_resource_menu_camera;
	public static int menuText = com.fenvetra.tiangong.R.string.add_resource_menu_text;
	public static int menuLink = com.fenvetra.tiangong.R.string.add_resource_menu_link;
	public static int menuAlbum = com.fenvetra.tiangong.R.string.add_resource_menu_album;
	public static int menuSketchpad = com.fenvetra.tiangong.R.string.add_resource_menu_sketchpad;
	public static int menuKnowledge = com.fenvetra.tiangong.R.string.add_resource_menu_knowledge;
	public static int menuVoiceNote = com.fenvetra.tiangong.R.string.add_resource_menu_voice_note;
	public static int menuFolder = com.fenvetra.tiangong.R.string.add_resource_menu_folder;
	public static int menuProDb = com.fenvetra.tiangong.R.string.add_resource_menu_pro_db;
	public static int menuMcpTools = com.fenvetra.tiangong.R.string.add_resource_menu_mcp_tools;
	/**
	 * cameraPermissionName and cameraPermissionDesc read add_resource_ keys from R. The literal
	 * CAMERA_PERMISSION_NAME and CAMERA_PERMISSION_DESC fields are not tied to them.
	 */
	public static int cameraPermissionName = com.fenvetra.tiangong.R.string.add_resource_camera_permission_name;
	public static int cameraPermissionDesc = com.fenvetra.tiangong.R.string.add_resource_camera_permission_desc;
	public static int albumPermissionName = com.fenvetra.tiangong.R.string.add_resource_album_permission_name;
	public static int albumPermissionDesc = com.fenvetra.tiangong.R.string.add_resource_album_permission_desc;
	public static int knowledgePickerTitle = com.fenvetra.tiangong.R.string.add_resource_knowledge_picker_title;
	public static int launchFailed = com.fenvetra.tiangong.R.string.add_resource_launch_failed;
	public static int offlineSummaryFileTooLarge = com.fenvetra.tiangong.R.string.add_resource_offline_summary_file_too_large;
	public static int invalidLink = com.fenvetra.tiangong.R.string.add_resource_invalid_link;
	/**
	 * chatFileCountLimit and fileSizeLimit are separate from selectCountLimitHint and
	 * fileSizeLimitHint in the knowledge picker block. Each reads its own key.
	 */
	public static int chatFileCountLimit = com.fenvetra.tiangong.R.string.add_resource_chat_file_count_limit;
	public static int fileSizeLimit = com.fenvetra.tiangong.R.string.add_resource_file_size_limit;
	public static int linkInputTitle = com.fenvetra.tiangong.R.string.add_resource_link_input_title;
	public static int textInputTitle = com.fenvetra.tiangong.R.string.add_resource_text_input_title;
	public static int linkInputHint = com.fenvetra.tiangong.R.string.add_resource_link_input_hint;
	public static int textInputHint = com.fenvetra.tiangong.R.string.add_resource_text_input_hint;

	/* The website publish info sheet (ArtifactWebsitePublishInfoBottomSheet); res/values/strings_artifact_website.xml. */
	public static int publishTitle = com.fenvetra.tiangong.R.string.artifact_website_publish_title;
	public static int publishedTitle = com.fenvetra.tiangong.R.string.artifact_website_published_title;
	/**
	 * appName reads the standard app_name key, not an artifact_website_ key, even though it sits
	 * in the website publish block.
	 */
	public static int appName = com.fenvetra.tiangong.R.string.app_name;
	public static int watermarkLabel = com.fenvetra.tiangong.R.string.artifact_website_watermark_label;
	public static int publish = com.fenvetra.tiangong.R.string.artifact_website_publish;
	public static int publishing = com.fenvetra.tiangong.R.string.artifact_website_publishing;
	/**
	 * update and updating, like publish and publishing above, give one action text and one
	 * in-progress text each, from separate keys.
	 */
	public static int update = com.fenvetra.tiangong.R.string.artifact_website_update;
	public static int updating = com.fenvetra.tiangong.R.string.artifact_website_updating;
	public static int authLink = com.fenvetra.tiangong.R.string.artifact_website_auth_link;
	public static int authMyself = com.fenvetra.tiangong.R.string.artifact_website_auth_myself;
	/**
	 * urlCopied reads artifact_website_url_copied. It is separate from the other copy texts in the
	 * class.
	 */
	public static int urlCopied = com.fenvetra.tiangong.R.string.artifact_website_url_copied;
}
