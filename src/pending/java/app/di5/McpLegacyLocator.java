package app.di5;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyConfigProvider;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;

import gw.d_2;
import gw.e_2;

public abstract class McpLegacyLocator implements e_2 {
    /**
     * Built from the given config provider; the cast fails unless the result is an McpLegacyStore.
     */
    public static McpLegacyStore resolve(McpLegacyConfigProvider mcpLegacyConfigProvider) {
        return (McpLegacyStore) d_2.c(ServiceModule.providers.createMcpLegacyStore(mcpLegacyConfigProvider));
    }
}
