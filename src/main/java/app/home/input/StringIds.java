/*
 * Holds one string resource id in a static int that can be reassigned.
 */
package app.home.input;

public abstract class StringIds {

    public static int stringSlotA = 2131956127;
}
