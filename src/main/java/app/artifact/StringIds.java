/*
 * Holds three non-final public static int fields set from literals.
 */
package app.artifact;

public abstract class StringIds {
    public static int a = 2131954071;
    public static int b = 2131954072;
    public static int c = 2131954073;
}
