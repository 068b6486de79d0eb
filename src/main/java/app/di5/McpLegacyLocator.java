/*
 * Supplies the McpLegacyStore that ServiceModule.ServiceProviders builds from a
 * McpLegacyConfigProvider, with no Retrofit client involved, unlike the neighbouring locators.
 */
package app.di5;

import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyConfigProvider;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class McpLegacyLocator implements Provider {
    /**
     * Built from the given config provider.
     */
    public static McpLegacyStore resolve(McpLegacyConfigProvider mcpLegacyConfigProvider) {
        // A null result from the factory ends in an exception here, so callers never receive a
        // null store.
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createMcpLegacyStore(mcpLegacyConfigProvider));
    }
}
