/*
 * Holds two public static int literals with consecutive values.
 */
package app.evvaren;

public abstract class ResIdSetF {
  public static int resIdF1 = 2131558485;

  public static int resIdF2 = 2131558486;
}
