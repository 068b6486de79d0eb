/*
 * Holds a single public static int literal, resIdG1, that can be reassigned.
 */
package app.evvaren;

public abstract class ResIdSetG {
  public static int resIdG1 = 2131959484;
}
