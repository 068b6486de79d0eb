/*
 * Holds four literal ids and three ids taken from R.color, not from string resources. The color
 * ids cover the multi-image ratio text in its normal and selected states and the navigation bar.
 */
package app.artifact;

/** @noinspection ALL */
/** Resource identifiers. **/
public abstract class ArtifactStringIds {

    public static int stringIdA = 2131099705;

    public static int stringIdB = 2131099706;

    public static int stringIdC = 2131099707;

    public static int stringIdD = 2131099718;

    public static int normalText = com.fenvetra.tiangong.R.color.artifact_multi_image_ratio_text;

    public static int selectedText = com.fenvetra.tiangong.R.color.artifact_multi_image_ratio_text_selected;

    public static int navigationBar = com.fenvetra.tiangong.R.color.artifact_multi_image_navigation_bar;

}
