/*
 * Immutable value holding three visibility flags for the project list's chrome. Equality and
 * hashing use all three flags, so two instances with the same flags are interchangeable as map
 * keys or in comparisons, and toString prints every flag.
 */
package app.project.list;

public final class ProjectListChromeState {
    public final boolean showAssetEntries;
    public final boolean showFilters;
    public final boolean showSearchBar;

    /**
     * Parameter order differs from field order: search bar first, then asset entries, then
     * filters. Positional callers such as ChromeStateFactory must follow this order, because
     * swapping two booleans compiles without error.
     */
    public ProjectListChromeState(boolean showSearchBar, boolean showAssetEntries, boolean showFilters) {
        this.showSearchBar = showSearchBar;
        this.showAssetEntries = showAssetEntries;
        this.showFilters = showFilters;
    }

    public final boolean getShowAssetEntries() {
        return this.showAssetEntries;
    }

    public final boolean getShowFilters() {
        return this.showFilters;
    }

    public final boolean getShowSearchBar() {
        return this.showSearchBar;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so instanceof accepts only this exact type and equality stays
        // symmetric.
        if (!(obj instanceof ProjectListChromeState)) {
            return false;
        }
        ProjectListChromeState projectListChromeState = (ProjectListChromeState) obj;
        // Every flag must match. For example, (true, false, false) differs from (true, false,
        // true) because the filters flag alone differs.
        return this.showSearchBar == projectListChromeState.showSearchBar && this.showAssetEntries == projectListChromeState.showAssetEntries && this.showFilters == projectListChromeState.showFilters;
    }

    @Override
    public int hashCode() {
        // Combines the flags with multiplier 31 in constructor order and uses only the fields
        // equals compares, so equal states always hash the same.
        return (((Boolean.hashCode(this.showSearchBar) * 31) + Boolean.hashCode(this.showAssetEntries)) * 31) + Boolean.hashCode(this.showFilters);
    }

    @Override
    public String toString() {
        return "ProjectListChromeState(showSearchBar=" + this.showSearchBar + ", showAssetEntries=" + this.showAssetEntries + ", showFilters=" + this.showFilters + ")";
    }
}
