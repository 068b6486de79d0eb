/*
 * Two static setters write dependencies into fields of a ProjectDetailActivity: a McpLegacyStore
 * goes into mcpLegacyController and an EnvironmentResolver goes into audioRecorder. Neither setter
 * checks its arguments or the field's earlier value, so each call overwrites the field.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

import com.altavik.feature.project_detail.chatv2.ProjectDetailActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;

import app.env.EnvironmentResolver;

public abstract class ProjectDetailActivityBinder {
    public static void setMcpListener(@NonNull ProjectDetailActivity fragment,
                                      @NonNull McpLegacyStore store) {
        fragment.mcpLegacyController = store;
    }

    public static void setActivityListener(@NonNull ProjectDetailActivity fragment,
                                           @NonNull EnvironmentResolver resolver) {
        fragment.audioRecorder = resolver;
    }
}
