package app.navigation;

/**
 * Exposes a title string for whichever type implements it.
 */
public interface Titled {
  String getTitle();
}
