package app.navigation;

/**
 * Exposes the project id of the page that implements it (null before its route is read).
 */
public interface Titled {
  String getRouteProjectId();
}
