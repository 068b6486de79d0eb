/*
 * Declares the call a generated component provides to inject the members of a
 * ProjectDetailMcpCalendarEditActivity.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEditActivity;

public interface CalendarEditActivityInjector {
    void injectCalendarEditActivity(ProjectDetailMcpCalendarEditActivity activity);
}
