/*
 * Holds the single style id, appStyle, as a non-final static int.
 */
package app.resources4;

public abstract class StyleIds {
  public static int appStyle = 2131689472;
}
