package res;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class LayoutRes {
    public static int loadingDialog = app.ui.R.layout.loading_dialog;
}
