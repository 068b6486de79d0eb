package app.evvaren;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class LayoutIds {
    public static int chatComposer = app.ui.R.layout.chat_composer;
    public static int projectDetailShell = app.ui.R.layout.project_detail_shell;
}
