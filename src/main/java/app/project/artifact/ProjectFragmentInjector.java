package app.project.artifact;

import com.altavik.feature.project.ProjectFragment;

/**
 * Contract for injecting dependencies into a ProjectFragment instance (Hilt_ProjectFragment casts
 * its component to it).
 */
public interface ProjectFragmentInjector {
    void injectProjectFragment(ProjectFragment fragment);
}
