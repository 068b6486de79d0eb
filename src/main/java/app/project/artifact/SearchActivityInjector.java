/*
 * Declares the hook that ProjectSearchBaseActivity.inject calls on the cast component.
 */
package app.project.artifact;

import com.altavik.feature.project.ProjectSearchActivity;

public interface SearchActivityInjector {
    void injectProjectSearchActivity(ProjectSearchActivity activity);
}
