/*
 * Writes the given McpLegacyStore into the calendar list activity's store field, replacing
 * whatever was there; a null argument stores null.
 */
package app.projectdetail.mcp;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarListActivity;

public abstract class CalendarListFieldInjector {
    public static void setListPresenter(ProjectDetailMcpCalendarListActivity activity, McpLegacyStore presenter) {
        activity.store = presenter;
    }
}
