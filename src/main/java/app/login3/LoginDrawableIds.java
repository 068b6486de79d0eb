package app.login3;

/**
 * Static but not final, so callers read these values at run time.
 */
public abstract class LoginDrawableIds {
    public static int agreeButtonBackground = 2131231840;
    public static int eyeClosed = 2131231842;
    public static int eyeOpen = 2131231843;
    public static int passwordHiddenIcon = 2131231850;
    public static int passwordVisibleIcon = 2131231851;

    /**
     * Resources the code names that have no number here; their ids come from R.
     */
    public static int protocolChecked = com.fenvetra.tiangong.R.drawable.login_protocol_checked;
    public static int protocolUnchecked = com.fenvetra.tiangong.R.drawable.login_protocol_unchecked;
}
