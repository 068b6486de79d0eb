/*
 * Collects, as compile-time string constants, the route paths of the artifact screens and the keys
 * under which their navigation arguments and results travel. Because const values are inlined
 * wherever they are used, an edited value reaches callers only after those callers are recompiled.
 */
package com.cybetor.core.models.artifact

object ArtifactRouteKeys {
    /**
     * ROUTE_LEGACY is a string prefix of the design multi-image and image-annotation routes below,
     * so a check that only tests for a "/artifact" prefix also matches those two routes.
     */
    const val ROUTE_LEGACY = "/artifact"
    const val ROUTE_CHAT_V2 = "/chat_v2/artifact"
    const val ROUTE_DESIGN_MULTI_IMAGE_DETAIL = "/artifact/design/multi_image_detail"
    const val ROUTE_IMAGE_ANNOTATION_EDIT = "/artifact/image_annotation_edit"

    /**
     * ARG_REQUEST and ARG_LEGACY_REQUEST below hold the same string, so both constants name one
     * argument slot, and a value stored under either is read back under the other.
     */
    const val ARG_REQUEST = "artifact_open_request"
    const val ARG_MODE = "artifact_entry_mode"
    /**
     * This key is named RESULT_ rather than ARG_, and its value shares the artifact_family prefix
     * with the family request and return-action keys.
     */
    const val RESULT_FAMILY_ACTION_REQUEST = "artifact_family_action_request"
    const val ARG_FAMILY_REQUEST = "artifact_family_open_request"
    const val ARG_LEGACY_REQUEST = "artifact_open_request"
    const val ARG_FAMILY_RETURN_ACTION = "artifact_family_return_action"

    /**
     * Key values mix snake_case and camelCase, such as taskId next to file_id. Each value is the
     * exact key string, so renaming a constant changes nothing, but editing its value changes
     * which argument it addresses.
     */
    const val ARG_FILE_ID = "file_id"
    const val ARG_FILE_NAME = "file_name"
    const val ARG_MAIN_PROJECT_ID = "main_project_id"
    const val ARG_WEBSITE_ID = "website_id"
    const val ARG_TASK_ID = "taskId"
    const val ARG_TASK_STATUS = "taskStatus"
    const val ARG_GENERATE_TYPE = "generate_type"
    const val ARG_PDF_URL = "pdf_url"
    const val ARG_ZIP_URL = "zip_url"
    const val ARG_FILE_TYPE = "file_type"
    const val ARG_IS_FROM = "is_from"
    const val ARG_IS_STREAMING = "is_streaming"
    const val ARG_PPT_PAGE_URLS = "ppt_page_urls"
    const val ARG_ARTIFACT_ID = "artifact_id"
    const val ARG_ARTIFACT_VERSION = "artifact_version"
    const val ARG_ARTIFACT_PAGE_URLS = "artifact_page_urls"
    const val ARG_ARTIFACT_GROUP_KEY = "artifact_group_key"
    const val ARG_IS_FILE_TASK_FINISH = "isFileTaskFinish"
    const val ARG_IMAGE_ANNOTATION_TITLE = "image_annotation_title"
    const val ARG_IMAGE_ANNOTATION_IMAGE_URL = "image_annotation_image_url"
    const val ARG_IMAGE_ANNOTATION_INPUT_PROMPT = "image_annotation_input_prompt"
    const val ARG_IMAGE_ANNOTATION_INPUT_MARK = "image_annotation_input_mark"
    const val ARG_IMAGE_ANNOTATION_FILE_TYPE = "image_annotation_file_type"
    const val ARG_SKILL_ID = "skillId"
    const val ARG_CUR_MAIN_SKILL_ID = "cur_main_skill_id"
    const val ARG_IS_SHARE = "isShare"
    const val ARG_FILE_URL = "file_url"
    const val ARG_DOWNLOAD_URL = "download_url"
    const val ARG_PREVIEW_URL = "preview_url"
    const val ARG_OUTPUT_TYPE = "output_type"
    const val ARG_PROJECT_ID = "projectId"
    const val ARG_SESSION_ID = "sessionId"
    const val ARG_PLAN_MODE = "plan_mode"
    const val ARG_CONVERSATION_ID = "conversationId"
    const val ARG_QUESTION_ID = "question_id"
    const val ARG_TITLE = "title"
    const val ARG_MIME_TYPE = "mime_type"
    const val ARG_SOFT_INTERCEPT_HIT = "soft_intercept_hit"
    const val ARG_SOFT_INTERCEPT_CTA_TITLE = "soft_intercept_cta_title"
    const val ARG_SOFT_INTERCEPT_TIPS = "soft_intercept_tips"
    const val ARG_SOFT_INTERCEPT_CTA_BUTTON = "soft_intercept_cta_button"
    const val ARG_SOFT_INTERCEPT_TRIAL_TITLE = "soft_intercept_trial_title"
    const val ARG_SOFT_INTERCEPT_TRIAL_TIPS = "soft_intercept_trial_tips"
    const val ARG_SOFT_INTERCEPT_TRIAL_BUTTON = "soft_intercept_trial_button"
    const val ARG_DOWNLOAD_STATUS_KEY = "download_status_key"
    const val ARG_DISABLE_QUOTE = "disable_quote"
    const val ARG_DISABLE_DOWNLOAD = "disable_download"
    const val ARG_FILE_INFO_JSON = "file_info"
    const val ARG_VERSION_ID = "version_id"
}
