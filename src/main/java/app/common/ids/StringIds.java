/*
 * Holds two public static integer ids that any code may reassign.
 */
package app.common.ids;

public abstract class StringIds {

    public static int primaryStringId = 2131820546;
    public static int secondaryStringId = 2131820547;
}
