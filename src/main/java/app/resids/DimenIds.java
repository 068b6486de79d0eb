/*
 * Holds one dimension resource id in a mutable static int.
 */
package app.resids;

public abstract class DimenIds {
    public static int dimenId1 = 2132017998;
}
