/*
 * Holds layout ids for the project screens. There are 13 literals named res_ plus their hex value,
 * and twelve literal aliases that repeat those values; for example detailPanel is 2131558469, the
 * same as res_7f0d0045. One further alias is read from R.layout.
 */
package app.project.artifact;

public abstract class ProjectLayoutResources {

    public static int res_7f0d0045 = 2131558469;

    public static int res_7f0d0046 = 2131558470;

    public static int res_7f0d0047 = 2131558471;

    public static int res_7f0d0088 = 2131558536;

    public static int res_7f0d00b2 = 2131558578;

    public static int res_7f0d00b6 = 2131558582;

    /**
     * The one literal that no alias repeats.
     */
    public static int res_7f0d00b7 = 2131558583;

    public static int res_7f0d00f9 = 2131558649;

    public static int res_7f0d00fa = 2131558650;

    public static int res_7f0d00fb = 2131558651;

    public static int res_7f0d00fc = 2131558652;

    public static int res_7f0d01d2 = 2131558866;

    public static int res_7f0d01d8 = 2131558872;
    public static int detailPanel = 2131558469;
    public static int frameContainer = 2131558470;
    public static int itemList = 2131558471;
    public static int listItem = 2131558536;
    public static int listItemMedia = 2131558578;
    public static int listPage = 2131558582;
    public static int mainPage = 2131558649;
    public static int projectAgent = 2131558650;
    public static int searchBar = 2131558651;
    public static int simpleText = 2131558652;
    public static int spacedItem = 2131558866;
    public static int statsPanel = 2131558872;
    /**
     * The only alias with no literal twin; its value comes from R.layout when the class
     * initializes.
     */
    public static int generatingIndicator = com.fenvetra.tiangong.R.layout.project_generating_indicator;
}
