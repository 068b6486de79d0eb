/*
 * CAMERA_UNAVAILABLE equals PLURAL_RES_ID_A and help_link equals C; B has no descriptive twin.
 */
package app.avatar;

public abstract class ResIdsPlural {
    public static int PLURAL_RES_ID_A = 2131956127;
    public static int PLURAL_RES_ID_B = 2131958019;
    public static int PLURAL_RES_ID_C = 2131958022;
    public static int CAMERA_UNAVAILABLE = 2131956127;
    public static int help_link = 2131958022;
}
