/*
 * Holds one string resource id twice: as a hex literal and as a generated R name.
 */
package app.resources5;

public abstract class StringIds {
    public static int string01 = 0x7f131c93;
    /* string01 by number; res/values/strings_features_add_resource.xml. */
    public static int noFilePickerApp = com.fenvetra.tiangong.R.string.add_resource_no_file_picker_app;
}
