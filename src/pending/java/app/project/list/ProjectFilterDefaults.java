package app.project.list;

import java.util.List;

public abstract class ProjectFilterDefaults {

    /**
     * Builds the list from All, Scheduled and Favorite, in that order.
     */
    public static final List defaultFilters() {
        return zw.q_2.m(new ProjectFilter[]{ProjectFilter.All, ProjectFilter.Scheduled, ProjectFilter.Favorite});
    }
}
