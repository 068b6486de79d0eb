/*
 * Holds int constants in pairs: the five descriptive names equal A, B, C, E and F in order, while
 * STRING_RES_ID_D has no twin. The fields aren't final, so a pair can drift apart if one is
 * reassigned.
 */
package app.avatar;

public abstract class ResIdsString {
    public static int STRING_RES_ID_A = 2131558440;
    public static int STRING_RES_ID_B = 2131558445;
    public static int STRING_RES_ID_C = 2131558450;
    public static int STRING_RES_ID_D = 2131558458;
    public static int STRING_RES_ID_E = 2131558497;
    public static int STRING_RES_ID_F = 2131558573;
    public static int ARTICLE_DETAIL_LAYOUT = 2131558440;
    public static int EDIT_PROFILE_LAYOUT = 2131558445;
    public static int IMAGE_CROP_LAYOUT = 2131558450;
    public static int MEMBER_CENTER_LAYOUT = 2131558497;
    public static int SETTINGS_ROW_LAYOUT = 2131558573;
}
