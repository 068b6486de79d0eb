/*
 * Holds eleven public static int literals, resIdD1 to resIdD11, that can be reassigned; their
 * values rise with the index but skip numbers, as from resIdD3 to resIdD4.
 */
package app.evvaren;

public abstract class ResIdSetD {
  public static int resIdD1 = 2131232276;

  public static int resIdD2 = 2131232278;

  public static int resIdD3 = 2131232279;

  public static int resIdD4 = 2131232283;

  public static int resIdD5 = 2131232284;

  public static int resIdD6 = 2131232287;

  public static int resIdD7 = 2131232288;

  public static int resIdD8 = 2131232291;

  public static int resIdD9 = 2131232294;

  public static int resIdD10 = 2131232299;

  public static int resIdD11 = 2131232300;
}
