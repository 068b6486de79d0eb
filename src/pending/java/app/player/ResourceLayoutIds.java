/*
 * Holds the R layout id of choose_item_type in a static field.
 */
package app.player;

public abstract class ResourceLayoutIds {

    public static int layoutId = R.layout.choose_item_type;

}
