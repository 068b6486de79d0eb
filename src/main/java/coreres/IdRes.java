package coreres;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class IdRes {
    public static int subtitleText = app.ui.R.id.subtitle_text_2;
    public static int titleText = app.ui.R.id.title_text_4;
}
