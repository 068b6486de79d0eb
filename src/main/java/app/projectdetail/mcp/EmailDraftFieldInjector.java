/*
 * Fills the two injected fields of an email draft activity: setDraftPresenter writes the
 * McpLegacyActionHandler into repository, and setDraftSender writes the McpLegacyStore into store.
 * Each method sets one field directly, replaces any earlier value, and does not check for null.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyActionHandler;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraftActivity;

public abstract class EmailDraftFieldInjector {
    public static void setDraftPresenter(ProjectDetailMcpEmailDraftActivity activity, McpLegacyActionHandler repository) {
        activity.repository = repository;
    }

    public static void setDraftSender(ProjectDetailMcpEmailDraftActivity activity, McpLegacyStore presenter) {
        activity.store = presenter;
    }
}
