/*
 * Declares the call a generated component provides to inject the members of a
 * ProjectDetailMcpCalendarListActivity.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarListActivity;

public interface CalendarListActivityInjector {
    void injectCalendarListActivity(ProjectDetailMcpCalendarListActivity activity);
}
