/*
 * Integer ids in three groups separated by blank lines, kept as non-final statics that callers
 * read by name rather than copying the numbers.
 */
package app.core2;

// View resource ids
public abstract class MainIds {

    /**
     * Ids for the six bottom_nav_ entries.
     */
    public static int bottom_nav_studio = 2131362615;
    public static int bottom_nav_tasks = 2131362616;
    public static int bottom_nav_chat = 2131362617;
    public static int bottom_nav_spark = 2131362618;
    public static int bottom_nav_community = 2131362619;
    public static int bottom_nav_settings = 2131362620;

    /**
     * Ids for the six studio_recycler_ entries.
     */
    public static int studio_recycler_connectors = 2131362987;
    public static int studio_recycler_prompts = 2131362988;
    public static int studio_recycler_workflows = 2131362989;
    public static int studio_recycler_skills = 2131362990;
    public static int studio_recycler_layouts = 2131362992;
    public static int studio_recycler_models = 2131362993;

    /**
     * Ids for the four tab_ entries.
     */
    public static int tab_connectors = 2131364782;
    public static int tab_prompts = 2131364783;
    public static int tab_workflows = 2131364784;
    public static int tab_skills = 2131364785;
}
