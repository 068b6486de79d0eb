package app.project.artifact;

import com.altavik.feature.project.ProjectListActivity;

/**
 * Contract for injecting dependencies into a ProjectListActivity instance (ProjectListBaseActivity
 * casts its component to it).
 */
public interface ProjectListActivityInjector {
    void injectProjectListActivity(ProjectListActivity activity);
}
