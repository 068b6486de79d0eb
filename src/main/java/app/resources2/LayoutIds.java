/*
 * Holds layout resource identifiers as mutable public static int fields. It contains a lettered
 * series and a series of descriptive names for the same numbers.
 */
package app.resources2;

public abstract class LayoutIds {
    /**
     * The lettered values rise with gaps, for example G 2131558755 and then H 2131558757, so the
     * letters do not map to consecutive numbers.
     */
    public static int layoutIdA = 2131558749;
    public static int layoutIdB = 2131558750;
    public static int layoutIdC = 2131558751;
    public static int layoutIdD = 2131558752;
    public static int layoutIdE = 2131558753;
    public static int layoutIdF = 2131558754;
    public static int layoutIdG = 2131558755;
    public static int layoutIdH = 2131558757;
    public static int layoutIdI = 2131558758;
    public static int layoutIdJ = 2131558760;
    public static int layoutIdK = 2131558761;
    public static int layoutIdL = 2131558762;
    public static int layoutIdM = 2131558766;
    /**
     * Each descriptive field repeats one lettered field, in order: activity_subscription_screen
     * equals layoutIdA, and so on down to subscriptionLayout, which equals layoutIdM at
     * 2131558766.
     */
    public static int activity_subscription_screen = 2131558749;
    public static int creditsLayout = 2131558750;
    public static int event_dialog_row = 2131558751;
    public static int fragment_credits_packages = 2131558752;
    public static int fragment_payment_footer = 2131558753;
    public static int fragment_payment_option = 2131558754;
    public static int fragment_payment_summary = 2131558755;
    public static int fragment_profile_banner = 2131558757;
    public static int infoRow = 2131558758;
    public static int listState = 2131558760;
    public static int pagerLayout = 2131558761;
    public static int progressInput = 2131558762;
    public static int subscriptionLayout = 2131558766;
}
