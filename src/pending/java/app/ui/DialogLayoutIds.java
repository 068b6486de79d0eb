/*
 * Holds the R layout id of homepage_routers_dialog in a static field.
 */
package app.ui;

public abstract class DialogLayoutIds {

    public static int layoutId = R.layout.homepage_routers_dialog;

}
