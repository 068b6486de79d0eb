/*
 * Holds fifteen public static int literals, resIdC1 to resIdC15, that can be reassigned; their
 * values rise with the index, with gaps between some of them.
 */
package app.evvaren;

public abstract class ResIdSetC {
  public static int resIdC1 = 2131168949;

  public static int resIdC2 = 2131168951;

  public static int resIdC3 = 2131168977;

  public static int resIdC4 = 2131168986;

  public static int resIdC5 = 2131168987;

  public static int resIdC6 = 2131168988;

  public static int resIdC7 = 2131168989;

  public static int resIdC8 = 2131168990;

  public static int resIdC9 = 2131168991;

  /**
   * resIdC10 ends the run of consecutive values that resIdC4 to resIdC9 form; the next value jumps
   * by 13.
   */
  public static int resIdC10 = 2131169004;

  public static int resIdC11 = 2131169006;

  public static int resIdC12 = 2131169007;

  public static int resIdC13 = 2131169008;

  public static int resIdC14 = 2131169009;

  public static int resIdC15 = 2131169021;
}
