package app.tracking3;

public abstract class StringResources {
  /**
   * These fields are public and not final, so they can be reassigned.
   */
  public static int stringA = 2131956127;
  public static int stringB = 2131957539;
  public static int stringC = 2131957565;
}
