/*
 * Three consecutive integer ids exposed as public non-final static fields.
 */
package app.resources;

public abstract class ResourceIds {
  public static int firstId = 2131960390;
  public static int secondId = 2131960391;
  public static int thirdId = 2131960392;
}
