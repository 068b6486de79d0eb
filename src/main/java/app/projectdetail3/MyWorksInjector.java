/*
 * Single-method interface that accepts a ProjectDetailMyWorksBottomSheetFragment to inject.
 */
package app.projectdetail3;

import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment;

public interface MyWorksInjector {
    void inject(ProjectDetailMyWorksBottomSheetFragment fragment);
}
