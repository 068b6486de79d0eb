package app.res;

import com.fenvetra.tiangong.R;

/**
 * String ids the code-native project detail screen reads; defined in
 * res/values/strings_project_codenative.xml.
 */
public abstract class ArtifactStrings {
    public static int addResourceFailed = R.string.codenative_add_resource_failed;
    public static int auth_failed = R.string.codenative_auth_failed;
    public static int landeMexTitle = R.string.codenative_title;
    public static int uploadSheetUnavailable = R.string.codenative_upload_sheet_unavailable;
    public static int content_load_failed = R.string.codenative_content_load_failed;
    public static int feedbackSubmitFailed = R.string.codenative_feedback_submit_failed;
    public static int artifact_command_title = R.string.project_tool_detail_command_title;
    public static int artifact_pdf_load_failed = R.string.preview_pdf_load_failed;
    /** The top bar's model title when the model has none. */
    public static int defaultModelTitle = R.string.app_internal_model_auto_title;
    /** A skill artifact card's title when the artifact has no name (res/values/strings_project_feed.xml). */
    public static int skillDefaultTitle = R.string.project_detail_skill_default_title;
    /** Shown when the chat v2 page opens an artifact it may not show in place (res/values/strings_cv2act.xml). */
    public static int fallbackHint = R.string.project_detail_artifact_fallback_hint;
}
