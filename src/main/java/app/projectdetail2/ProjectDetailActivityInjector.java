/*
 * ProjectDetailBaseActivity casts its generated component to this type and passes itself to
 * injectActivity.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

import com.altavik.feature.project_detail.chatv2.ProjectDetailActivity;

public interface ProjectDetailActivityInjector {
    void injectActivity(@NonNull ProjectDetailActivity activity);
}
