package app.analytics4;

import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity;

/**
 * LandeMexProjectDetailActivity 的注入接口
 */
public interface ProjectDetailInjector {
    /**
     * Called at most once per activity, guarded by BaseLandeMexActivity.injectActivity.
     */
    void inject(LandeMexProjectDetailActivity activity);
}
