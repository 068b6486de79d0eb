/*
 * Declares the call a generated component makes to inject a ProjectDetailMcpEmailListActivity.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailListActivity;

public interface EmailListActivityInjector {
    void injectEmailListActivity(ProjectDetailMcpEmailListActivity activity);
}
