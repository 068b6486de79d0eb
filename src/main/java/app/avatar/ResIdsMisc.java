/*
 * Holds a single named int constant that any code may reassign.
 */
package app.avatar;

public abstract class ResIdsMisc {
    public static int MISC_RES_ID = 2131100414;
}
