/*
 * Holds three attribute ids as non-final static int fields.
 */
package app.resources4;

public abstract class AttrIds {
  public static int attrFirst = 2130969530;

  public static int attrSecond = 2130969548;

  public static int attrThird = 2130969549;
}
