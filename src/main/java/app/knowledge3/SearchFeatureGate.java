/*
 * isEnabled returns true on every call, with no condition checked.
 */
package app.knowledge3;

public abstract class SearchFeatureGate {

  public static boolean isEnabled() {
    return true;
  }
}
