/*
 * Holds one layout resource id in a mutable static field.
 */
package app.ids;

public abstract class LayoutIds {
   public static int layoutId = 2131558493;
}
