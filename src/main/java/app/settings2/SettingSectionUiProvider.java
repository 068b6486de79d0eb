/*
 * Shared instance whose createUi builds a new section state on each call, hiding appearance and
 * language and marking the entry last.
 */
package app.settings2;

public final class SettingSectionUiProvider {
    public static final SettingSectionUiProvider instance = new SettingSectionUiProvider();

    public final SettingPreferenceSectionUi createUi() {
        return new SettingPreferenceSectionUi(
                false,
                false,
                true
        );
    }
}
