package app.project2;

import com.altavik.feature.project.products.ProjectProductsActivity;

/**
 * Implemented by the generated component that ProjectProductsActivityBase casts to inject its
 * activity.
 */
public interface ProjectProductsActivityInjector {
    void injectProjectProductsActivity(ProjectProductsActivity activity);
}
