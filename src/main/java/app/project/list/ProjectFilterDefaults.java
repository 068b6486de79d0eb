/*
 * Supplies the default project filters in order: All, Scheduled, then Favorite.
 */
package app.project.list;

import java.util.Arrays;
import java.util.List;

public abstract class ProjectFilterDefaults {

    public static final List<ProjectFilter> defaultFilters() {
        // Arrays.asList returns a fixed-size list, so add or remove throws
        // UnsupportedOperationException, while set still works.
        return Arrays.asList(ProjectFilter.All, ProjectFilter.Scheduled, ProjectFilter.Favorite);
    }
}
