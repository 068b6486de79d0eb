/*
 * Declares the injection call that takes a ProjectDetailSourceBottomSheetFragment.
 */
package app.projectdetail.source;

import com.altavik.feature.project_detail.common.source.ui.ProjectDetailSourceBottomSheetFragment;

public interface SourceSheetInjector {
    void injectSourceSheet(ProjectDetailSourceBottomSheetFragment sheet);
}
