package coreui;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class IdRes {
    public static int errorMessage = app.ui.R.id.error_message;
    public static int errorMessageText = app.ui.R.id.error_message_text;
    public static int errorTitle = app.ui.R.id.error_title;
    public static int errorTitleText = app.ui.R.id.error_title_text;
}
