/*
 * Holds drawable resource ids as public static ints. drawableIdA through drawableIdK are eleven
 * int literals, and the ten named fields read entries of a generated R.drawable class. Every field
 * is non-final, so any code can reassign it, and later readers see the new value.
 */
package app.res2;

public abstract class DrawableIds {

    /**
     * Unlike the R references below, these literals do not change when resources are regenerated;
     * they stay exactly as written here.
     */
    public static int drawableIdA = 2131231189;

    public static int drawableIdB = 2131232248;

    public static int drawableIdC = 2131232250;

    public static int drawableIdD = 2131232253;

    public static int drawableIdE = 2131232255;

    public static int drawableIdF = 2131232257;

    public static int drawableIdG = 2131232258;

    public static int drawableIdH = 2131232263;

    public static int drawableIdI = 2131232264;

    public static int drawableIdJ = 2131232269;

    public static int drawableIdK = 2131232270;

    /* The rating stars of the skill widgets: the home skill stars. */
    public static int skillStarFilled = com.fenvetra.tiangong.R.drawable.ic_home_skill_star_select;

    public static int skillStarEmpty = com.fenvetra.tiangong.R.drawable.ic_home_skill_star_unselect;

    public static int folderIcon = com.fenvetra.tiangong.R.drawable.features_skill_folder_icon;

    public static int fileIcon = com.fenvetra.tiangong.R.drawable.features_skill_file_icon;

    public static int iconShare = com.fenvetra.tiangong.R.drawable.features_menu_share;

    public static int iconEdit = com.fenvetra.tiangong.R.drawable.features_menu_edit;

    public static int iconDelete = com.fenvetra.tiangong.R.drawable.features_menu_delete;

    public static int iconDownload = com.fenvetra.tiangong.R.drawable.scheduled_download_icon;

    public static int descToggleExpanded = com.fenvetra.tiangong.R.drawable.features_desc_toggle_expanded;

    public static int descToggleCollapsed = com.fenvetra.tiangong.R.drawable.features_desc_toggle_collapsed;
}
