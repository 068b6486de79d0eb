/*
 * Keeps R.drawable.abc_vector_test in a mutable static int.
 */
package app.res3;

public abstract class DrawableResIds {
    public static int drawableId = R.drawable.abc_vector_test;
}
