package app.preview;

/**
 * String ids that the preview screens read, as non-final statics like the other holders; each is
 * the generated R value of the string of that name (values/strings_artifact.xml).
 */
public abstract class StringRes {
    public static int UNAVAILABLE = R.string.preview_feature_unavailable;
    public static int backToTopDescription = R.string.preview_back_to_top;
    public static int contentDescPause = R.string.preview_content_desc_pause;
    public static int contentDescPlay = R.string.preview_content_desc_play;
    public static int resource_office_unknown_size = R.string.resource_office_unknown_size;
    public static int resource_preview_toast_open_failed = R.string.resource_preview_toast_open_failed;
    public static int speedLabel = R.string.preview_speed_label;
    public static int unsupported_preview_hint = R.string.unsupported_preview_hint;
}
