/*
 * Holds two color ids as non-final static int fields.
 */
package app.resources4;

public abstract class ColorIds {
  public static int colorFirst = 2131100493;

  public static int colorSecond = 2131100494;
}
