/*
 * isEnabled returns true on every call, with no condition checked.
 */
package app.knowledge3;

public abstract class ListFeatureGate {

  public static boolean isEnabled() {
    return true;
  }
}
