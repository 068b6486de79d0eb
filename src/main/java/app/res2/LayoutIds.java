/*
 * Holds layout resource ids as non-final int literals in two sets. The named fields from
 * cardLayout on repeat the lettered values in the same order: cardLayout equals layoutIdA and
 * skill_toggle_item equals layoutIdQ. layoutIdI has no named twin, so refresh_list_panel equals
 * layoutIdJ. Nothing ties a pair together, so each must be kept equal by hand.
 */
package app.res2;

public abstract class LayoutIds {

    public static int layoutIdA = 2131558452;

    public static int layoutIdB = 2131558478;

    public static int layoutIdC = 2131558479;

    public static int layoutIdD = 2131558480;

    public static int layoutIdE = 2131558481;

    public static int layoutIdF = 2131558482;

    public static int layoutIdG = 2131558483;

    public static int layoutIdH = 2131558484;

    /**
     * 2131558584 is the only lettered value that no named field repeats.
     */
    public static int layoutIdI = 2131558584;

    public static int layoutIdJ = 2131558585;

    public static int layoutIdK = 2131558612;

    public static int layoutIdL = 2131558657;

    public static int layoutIdM = 2131558658;

    public static int layoutIdN = 2131558659;

    public static int layoutIdO = 2131558822;

    public static int layoutIdP = 2131558855;

    public static int layoutIdQ = 2131558876;
    /**
     * From here each named field repeats a lettered value above, so changing one side alone makes
     * the two disagree.
     */
    public static int cardLayout = 2131558452;
    public static int frameItemLayout = 2131558478;
    public static int horizontalTabs = 2131558479;
    public static int info_rows = 2131558480;
    public static int linearItemLayout = 2131558481;
    public static int loadingList = 2131558482;
    public static int lottie_overlay = 2131558483;
    public static int refresh_list_action = 2131558484;
    public static int refresh_list_panel = 2131558585;
    public static int refresh_list_search = 2131558612;
    public static int searchBar = 2131558657;
    public static int searchResult = 2131558658;
    public static int skillItemLayout = 2131558659;
    public static int skillLabel = 2131558822;
    public static int skillRating = 2131558855;
    public static int skill_toggle_item = 2131558876;
}
