/*
 * Single-method callback through which an implementer receives a ProjectListPageFragment instance.
 */
package app.project.list;

import com.altavik.feature.project.list.ProjectListPageFragment;

public interface ProjectListPageBinder {
    void attachPage(ProjectListPageFragment projectListPageFragment);
}
