/*
 * Holds one literal id, named res_ plus its hex value (0x7f060378 is 2131100536), and aliases that
 * read R.color and R.string when the class first initializes.
 */
package app.project.artifact;

import com.fenvetra.tiangong.R;

public abstract class ProjectResources {

    public static int res_7f060378 = 2131100536;

    /* Resources the code names; each is defined in res/values/*_project.xml or res/drawable/project_*.xml. */
    public static int projectLayoutA = R.color.project_project_layout_a;
    public static int calendarEntryToast = R.string.project_calendar_entry_toast;
    public static int filterAll = R.string.project_filter_all;
    public static int filterScheduled = R.string.project_filter_scheduled;
    public static int filterFavorite = R.string.project_filter_favorite;
}
