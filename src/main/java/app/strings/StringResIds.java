/*
 * Mixes two kinds of string id. Three fixed numeric ids sit in non-final fields that code can
 * reassign. Three final fields copy R.string entries, so they cannot change after the class loads.
 */
package app.strings;

import com.fenvetra.tiangong.R;

/**
 * String resource ids.
 */
public abstract class StringResIds {
    public static int titleResId = 2131957042;
    public static int messageResId = 2131957043;
    public static int positiveButtonResId = 2131957044;

    public static final int download_foreground_content_title = R.string.download_foreground_content_title;
    public static final int download_foreground_content_text = R.string.download_foreground_content_text;
    public static final int settings_download_notifications_title = R.string.settings_download_notifications_title;


}
