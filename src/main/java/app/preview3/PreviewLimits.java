/*
 * Holds one constant limit, DEFAULT_LIMIT, set to 17 in a static block and returned by
 * getDefaultLimit.
 */
package app.preview3;

public final class PreviewLimits {
  public static final PreviewLimits INSTANCE = new PreviewLimits();
  public static final int DEFAULT_LIMIT;

  static {
    DEFAULT_LIMIT = 17;
  }

  public final int getDefaultLimit() {
    return DEFAULT_LIMIT;
  }
}
