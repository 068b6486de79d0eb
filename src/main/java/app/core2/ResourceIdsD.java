package app.core2;

import com.altavik.feature.main.R;

/**
 * Layouts that the main screen's bindings (app.main.ui) inflate; their numeric values were lost.
 */
public abstract class ResourceIdsD {
    public static int resId3 = R.layout.main_activity;
    public static int resId5 = R.layout.main_content;
    public static int resId6 = R.layout.main_header;
}
