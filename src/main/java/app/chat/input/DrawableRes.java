package app.chat.input;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class DrawableRes {
    public static int voice_target_background = app.ui.R.drawable.voice_target_background;
    public static int voice_target_cancel_selected_background = app.ui.R.drawable.voice_target_cancel_selected_background;
    public static int voice_target_send_selected_background = app.ui.R.drawable.voice_target_send_selected_background;
}
