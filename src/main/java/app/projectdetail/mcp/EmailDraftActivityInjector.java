/*
 * Declares the call a generated component provides to inject the members of a
 * ProjectDetailMcpEmailDraftActivity.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraftActivity;

public interface EmailDraftActivityInjector {
    void injectEmailDraftActivity(ProjectDetailMcpEmailDraftActivity activity);
}
