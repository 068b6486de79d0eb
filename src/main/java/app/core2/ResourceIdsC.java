package app.core2;

import com.altavik.feature.main.R;

/**
 * View ids that the main screen's bindings (app.main.ui) look up. Their numeric values were lost,
 * so each names the id of the layout it belongs to (main_activity, main_header, main_content).
 */
public abstract class ResourceIdsC {
    public static int resId1 = R.id.floating_tab_indicator;
    public static int resId5 = R.id.linear_header;
    public static int resId6 = R.id.floating_tab_pill;
    public static int resId7 = R.id.bottom_gradient_view;
    public static int resId8 = R.id.floating_tab_bar;
    public static int resId10 = R.id.content_container;
    public static int resId11 = R.id.top_nav_bar;
    public static int resId12 = R.id.view_pager;
    public static int resId13 = R.id.main_content_frame_one;
    public static int resId14 = R.id.main_content_frame_two;
    public static int resId15 = R.id.main_content_linear;
    public static int resId16 = R.id.main_content_frame_three;
}
