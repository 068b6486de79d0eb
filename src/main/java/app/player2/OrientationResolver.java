package app.player2;

public final class OrientationResolver {

  public static final OrientationResolver INSTANCE;

  static {
    INSTANCE = new OrientationResolver();
  }

  /**
   * Returns ROTATE_TO_HORIZONTAL when the ratio is greater than 1, otherwise FULLSCREEN.
   */
  public final FullscreenMode resolveOrientation(float aspectRatio) {
    // A ratio of exactly 1.0 gives FULLSCREEN. NaN also gives FULLSCREEN, since the comparison is
    // false.
    return aspectRatio > 1.0f
        ? FullscreenMode.ROTATE_TO_HORIZONTAL
        : FullscreenMode.FULLSCREEN;
  }
}
