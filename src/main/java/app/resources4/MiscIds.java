/*
 * Holds two further ids as non-final static int fields.
 */
package app.resources4;

public abstract class MiscIds {
  public static int miscFirst = 2132017871;

  public static int miscSecond = 2132018387;
}
