/*
 * Companion factory functions turn a Retrofit instance into service interfaces and build two
 * stores on StoreEnvironment, each given a scope function rather than a fixed value.
 */
package app.di5

import app.chat.artifactguide.ArtifactGuideStore
import app.quamevik.QuameVikApi
import app.projectdetail.mcp.ProjectDetailMcpApi
import app.result.SdkApi
import app.store.StoreEnvironment
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyConfigProvider
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import com.altavik.feature.project_detail.chatv2.shared_debug.ShareFeedApi
import project.migration.ProjectMigrationApi
import retrofit2.Retrofit

abstract class ServiceModule {
    companion object ServiceProviders {
        // A missing token is handed on as an empty string.
        fun tokenOrEmpty(accountService: SdkApi): String = accountService.token ?: ""

        fun createQuameVikApi(retrofit: Retrofit): QuameVikApi = retrofit.create(QuameVikApi::class.java)

        fun createProjectDetailMcpApi(retrofit: Retrofit): ProjectDetailMcpApi = retrofit.create(ProjectDetailMcpApi::class.java)

        /**
         * The bound reference scopeProvider::scope runs against this provider each time the store
         * calls it, so the scope is not captured once here.
         */
        fun createMcpLegacyStore(scopeProvider: McpLegacyConfigProvider): McpLegacyStore =
            McpLegacyStore(StoreEnvironment, scopeProvider::scope)

        /**
         * The lambda reads the account token on every call, so a token set or changed after the
         * store is built is picked up, and a null token gives an empty scope.
         */
        fun createArtifactGuideStore(accountService: SdkApi): ArtifactGuideStore =
            ArtifactGuideStore(StoreEnvironment, userScopeProvider = { tokenOrEmpty(accountService) })

        fun createShareFeedApi(retrofit: Retrofit): ShareFeedApi =
            retrofit.create(ShareFeedApi::class.java)

        fun createProjectMigrationApi(retrofit: Retrofit): ProjectMigrationApi =
            retrofit.create(ProjectMigrationApi::class.java)
    }
}
