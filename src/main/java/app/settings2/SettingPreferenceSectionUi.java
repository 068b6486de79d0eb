/*
 * Immutable value holding three display flags for the preference section. Equality, hashing and
 * the text form depend on those three booleans alone, so two instances with the same flags are
 * interchangeable as map keys or when comparing UI states.
 */
package app.settings2;

public final class SettingPreferenceSectionUi {
    public final boolean showAppearance;
    public final boolean showLanguage;
    public final boolean entryIsLast;

    public SettingPreferenceSectionUi(boolean showAppearance, boolean showLanguage, boolean entryIsLast) {
        this.showAppearance = showAppearance;
        this.showLanguage = showLanguage;
        this.entryIsLast = entryIsLast;
    }

    public final boolean getEntryIsLast() {
        return entryIsLast;
    }

    public final boolean getShowAppearance() {
        return showAppearance;
    }

    public final boolean getShowLanguage() {
        return showLanguage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingPreferenceSectionUi)) {
            return false;
        }
        SettingPreferenceSectionUi that = (SettingPreferenceSectionUi) other;
        if (showAppearance != that.showAppearance) {
            return false;
        }
        if (showLanguage != that.showLanguage) {
            return false;
        }
        return entryIsLast == that.entryIsLast;
    }

    @Override
    public int hashCode() {
        // Folds each flag in with the multiplier 31, using 1231 for true and 1237 for false. For
        // (false, false, true) that gives 1237, then 1237*31+1237 = 39584, then 39584*31+1231 =
        // 1228335.
        int result = 0;
        result = (result * 31) + Boolean.hashCode(showAppearance);
        result = (result * 31) + Boolean.hashCode(showLanguage);
        result = (result * 31) + Boolean.hashCode(entryIsLast);
        return result;
    }

    @Override
    public String toString() {
        return "SettingPreferenceSectionUi(" +
                "showAppearance=" + showAppearance +
                ", showLanguage=" + showLanguage +
                ", entryIsLast=" + entryIsLast +
                ")";
    }
}
