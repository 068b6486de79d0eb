/*
 * Relays a chat card link: it takes the payload_token extra, looks the card up in McpPayloadCache
 * under the session scope read from the intent, opens its route with openRoute, and finishes
 * itself either way. Debug lines go to every registered logger only when logging is enabled or
 * forced and at least one logger exists.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.os.Bundle
import android.view.View
import app.ui.binding8.ProjectDetailListBinding
import app.landemex.LogRegistry
import app.theme.ThemedActivity

class ProjectDetailMcpLegacyListActivity : ThemedActivity() {
    /**
     * This is lateinit, so reading it before createContentView has run throws.
     */
    lateinit var binding: ProjectDetailListBinding

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun createContentView(): View {
        binding = ProjectDetailListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra may be absent. A null token still goes to the cache lookup and becomes an
        // empty string for openRoute.
        val token = intent.getStringExtra("payload_token")
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=mcp_legacy_dispatcher_start route=/project_detail/mcp_legacy/list ${token.describeToken()}"
            for (logger in LogRegistry.loggers()) {
                logger.d("chat.project.detail.mcp_legacy", message, null)
            }
        }
        // 仅作中转：按 payload_token 取卡片，转发到对应页面后关闭自身
        val cached = McpPayloadCache.instance.get(token, scope = intent.readSessionFromIntent())
        if (cached != null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=mcp_legacy_dispatcher_forward from=/project_detail/mcp_legacy/list to=${cached.routePath} ${token.describeToken()} ${cached.describe()}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("chat.project.detail.mcp_legacy", message, null)
                }
            }
            openRoute(this, cached, token.orEmpty())
        } else {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=mcp_legacy_dispatcher_payload_missing route=/project_detail/mcp_legacy/list ${token.describeToken()}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.project.detail.mcp_legacy", message, null)
                }
            }
        }
        // Runs on both branches, so a missing payload only logs a warning and the screen closes
        // without showing anything.
        finish()
    }

}
