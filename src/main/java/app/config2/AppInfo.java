package app.config2;

/**
 * Holder of the app's own values in ConfigHolder; ConfigHolder hands out an empty one when none is set.
 */
public class AppInfo {
}
