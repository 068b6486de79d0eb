/*
 * Turns one flag into a chrome state where the search bar excludes filters and asset entries.
 */
package app.project.list;

public abstract class ChromeStateFactory {

    public static final ProjectListChromeState chromeStateFor(boolean showSearchBar) {
        // true yields (true, false, false) and false yields (false, true, true), so the other two
        // flags always match each other.
        return new ProjectListChromeState(showSearchBar, !showSearchBar, !showSearchBar);
    }
}
