/*
 * Holds four fixed numeric ids and four ids read from R.string, despite the class name. The
 * R.string ids cover the template detail sheet's default title and its fallback tags.
 */
package app.resids;

public abstract class PluralIds {
    public static int pluralId1 = 2131957491;
    public static int pluralId2 = 2131957492;
    public static int pluralId3 = 2131957493;
    public static int pluralId4 = 2131957494;

    /* Texts of the template detail sheet (res/values/strings_features_template.xml). */
    public static int defaultTitle = com.fenvetra.tiangong.R.string.template_default_title;
    /**
     * The three fallback tags are separate string resources, ordered first, second and third.
     */
    public static int fallbackTagFirst = com.fenvetra.tiangong.R.string.template_fallback_tag_first;
    public static int fallbackTagSecond = com.fenvetra.tiangong.R.string.template_fallback_tag_second;
    public static int fallbackTagThird = com.fenvetra.tiangong.R.string.template_fallback_tag_third;
}
