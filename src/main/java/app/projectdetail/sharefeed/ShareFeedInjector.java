/*
 * ShareFeedBaseActivity calls this once on its generated component to inject
 * ProjectDetailSharedFeedDebugActivity.
 */
package app.projectdetail.sharefeed;

import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity;

public interface ShareFeedInjector {
    void injectActivity(ProjectDetailSharedFeedDebugActivity activity);
}
