/*
 * Registers fourteen routes under /project_detail with TheRouter. init() calls the companion's
 * addRoute(), which builds one RouteItem per path and passes each one to addRouteItem in a fixed
 * order. ROUTERMAP0 holds the same fourteen entries, in the same order, as one JSON string, so
 * every path or class-name change must be made in both places. Class names are plain strings, so
 * the compiler does not catch a moved or renamed target class.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

/**
 * The class keeps no instance state and everything lives in the companion, so any instance created
 * to call init() behaves the same as any other.
 */
@GeneratedServiceMarker
class RouterMap__TheRouter__1585150734 : IRouterMapAPT {

    companion object {
        /**
         * COUNT is 1 here, and ROUTERMAP0 is the only ROUTERMAP constant defined in this
         * companion.
         */
        const val COUNT = 1
        /**
         * As a const val, this string is inlined at compile time into TAG and into any other
         * module that reads it, so those readers only see a change after they are rebuilt.
         */
        const val THEROUTER_APT_VERSION = "1.3.2"
        /**
         * The template is legal in a const val only because THEROUTER_APT_VERSION is itself const,
         * so the result is fixed text with the version substituted in.
         */
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        /**
         * JSON array whose objects carry path, className, action, description and params keys,
         * listed in the same order as the addRouteItem calls below. Every inner double quote is
         * escaped as backslash-quote in the Kotlin source, and dropping one either ends the string
         * early or leaves invalid JSON.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/project_detail/code_native_shared_debug\",\"className\":\"com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity\",\"action\":\"\",\"description\":\"code-native 分享会话调试壳\",\"params\":{}},{\"path\":\"/project_detail/code_native\",\"className\":\"com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity\",\"action\":\"\",\"description\":\"code-native 项目详情占位页\",\"params\":{}},{\"path\":\"/project_detail/shared_feed_debug\",\"className\":\"com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity\",\"action\":\"\",\"description\":\"用户分享项目 Feed 渲染测试页\",\"params\":{}},{\"path\":\"/project_detail/ppt_outline_detail\",\"className\":\"com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailActivity\",\"action\":\"\",\"description\":\"ChatV2 PPT outline detail\",\"params\":{}},{\"path\":\"/project_detail/mcp_legacy/list\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpLegacyListActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP legacy list\",\"params\":{}},{\"path\":\"/project_detail/mcp/email/list\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailListActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP email list\",\"params\":{}},{\"path\":\"/project_detail/mcp/email/draft\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraftActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP email draft\",\"params\":{}},{\"path\":\"/project_detail/mcp/email/detail\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDetailActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP email detail\",\"params\":{}},{\"path\":\"/project_detail/mcp/drive/list\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpDriveListActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP drive list\",\"params\":{}},{\"path\":\"/project_detail/mcp/calendar/list\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarListActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP calendar list\",\"params\":{}},{\"path\":\"/project_detail/mcp/calendar/edit\",\"className\":\"com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEditActivity\",\"action\":\"\",\"description\":\"ChatV2 MCP calendar edit\",\"params\":{}},{\"path\":\"/project_detail/chat_component_debug\",\"className\":\"com.altavik.feature.project_detail.chatv2.debug.ProjectDetailChatComponentDebugActivity\",\"action\":\"\",\"description\":\"ProjectDetail Chat 消息组件调试\",\"params\":{}},{\"path\":\"/project_detail\",\"className\":\"com.altavik.feature.project_detail.chatv2.ProjectDetailActivity\",\"action\":\"\",\"description\":\"ChatV2 项目详情\",\"params\":{}},{\"path\":\"/project_detail/chat_v1_compat\",\"className\":\"com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity\",\"action\":\"\",\"description\":\"ChatV1 WebView 兼容页\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            // Each entry is a fresh RouteItem built with named arguments, and params is left at
            // its default, matching the empty params object in ROUTERMAP0.
            addRouteItem(
                RouteItem(
                    path = "/project_detail/code_native_shared_debug",
                    className = "com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity",
                    action = "",
                    description = "code-native 分享会话调试壳",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/code_native",
                    className = "com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity",
                    action = "",
                    description = "code-native 项目详情占位页",
                )
            )
            // Despite the similar path, this class lives in chatv2.shared_debug, not in the
            // code_native.shared_debug package used by the first entry.
            addRouteItem(
                RouteItem(
                    path = "/project_detail/shared_feed_debug",
                    className = "com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity",
                    action = "",
                    description = "用户分享项目 Feed 渲染测试页",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/ppt_outline_detail",
                    className = "com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailActivity",
                    action = "",
                    description = "ChatV2 PPT outline detail",
                )
            )
            // Only this entry uses a mcp_legacy path segment. The MCP entries after it use
            // /project_detail/mcp/..., yet their classes sit in the same chatv2.mcp_legacy
            // package, so the path does not reveal the package.
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp_legacy/list",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpLegacyListActivity",
                    action = "",
                    description = "ChatV2 MCP legacy list",
                )
            )
            // Email has three routes (list, draft and detail), each mapped to its own activity.
            // Drive has only a list route, and calendar has list and edit.
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/email/list",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailListActivity",
                    action = "",
                    description = "ChatV2 MCP email list",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/email/draft",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraftActivity",
                    action = "",
                    description = "ChatV2 MCP email draft",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/email/detail",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDetailActivity",
                    action = "",
                    description = "ChatV2 MCP email detail",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/drive/list",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpDriveListActivity",
                    action = "",
                    description = "ChatV2 MCP drive list",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/calendar/list",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarListActivity",
                    action = "",
                    description = "ChatV2 MCP calendar list",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/mcp/calendar/edit",
                    className = "com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEditActivity",
                    action = "",
                    description = "ChatV2 MCP calendar edit",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project_detail/chat_component_debug",
                    className = "com.altavik.feature.project_detail.chatv2.debug.ProjectDetailChatComponentDebugActivity",
                    action = "",
                    description = "ProjectDetail Chat 消息组件调试",
                )
            )
            // The bare /project_detail path maps to the chatv2 ProjectDetailActivity, while
            // /project_detail/code_native above maps to a different detail activity in the
            // code_native package. Callers choose between the two by path alone.
            addRouteItem(
                RouteItem(
                    path = "/project_detail",
                    className = "com.altavik.feature.project_detail.chatv2.ProjectDetailActivity",
                    action = "",
                    description = "ChatV2 项目详情",
                )
            )
            // This is the only entry whose class sits in the chatv1 package, and every other
            // target is under code_native or chatv2.
            addRouteItem(
                RouteItem(
                    path = "/project_detail/chat_v1_compat",
                    className = "com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity",
                    action = "",
                    description = "ChatV1 WebView 兼容页",
                )
            )
        }
    }

    /**
     * IRouterMapAPT entry point that adds nothing beyond the static addRoute(), so registering
     * through an instance or through the companion gives the same result.
     */
    override fun init() {
        addRoute()
    }
}
