/*
 * Holds two drawable ids as non-final static int fields.
 */
package app.resources4;

public abstract class DrawableIds {
  public static int drawableFirst = 2131232132;

  public static int drawableSecond = 2131232136;
}
