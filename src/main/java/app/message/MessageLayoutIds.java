/*
 * Two numeric layout ids, each with an alias field. The aliases copy the value once, when the
 * class initializes, so later reassigning primaryLayoutResId or secondaryLayoutResId does not
 * change fragmentList or messageItem.
 */
package app.message;

/**
 * Layout resource ids.
 */
public abstract class MessageLayoutIds {
    public static int primaryLayoutResId = 2131558449;
    public static int secondaryLayoutResId = 2131558613;

    public static int fragmentList = primaryLayoutResId;
    public static int messageItem = secondaryLayoutResId;
}
