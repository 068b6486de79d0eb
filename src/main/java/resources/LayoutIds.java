package resources;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class LayoutIds {
    public static int detailPage = app.ui.R.layout.detail_page;
    public static int fullPage = app.ui.R.layout.full_page;
    public static int listDetail = app.ui.R.layout.list_detail;
    public static int listPage = app.ui.R.layout.list_page_3;
}
