/*
 * Resolves a URI path to the Route that handles it, using an exact string lookup in a map built
 * once at construction. Each Route supplies its own path, the constructor keys the map by that
 * path, and findHandler reads from it. No prefix, pattern or case-insensitive matching takes
 * place. The Factory companion builds the default route list, which mixes dedicated route classes
 * with PathRouteHandler instances that each carry one fixed path.
 */
package app.core

import app.deeplink.ArtifactRouteHandler
import app.deeplink.GotoRouteHandler
import app.deeplink.MainRoute
import app.deeplink.MemberPageRoute
import app.deeplink.MessageRoute
import app.deeplink.MiddlePageRoute
import app.deeplink.ModelListRoute
import app.deeplink.PathRouteHandler
import app.deeplink.ProjectRoute
import app.deeplink.ScheduledTaskDetailRoute
import app.deeplink.ScheduledTasksRoute
import app.deeplink.ShareInboundRoute
import app.deeplink.TaskCenterRouteHandler
import app.deeplink.VoiceNoteTaskDetailRouteHandler

/**
 * URI路由表
 *
 * 维护了一个将URI路径映射到处理此路由的[Route]实例的路由表。
 *
 * @param handlers 所有路由处理器，按各自的路径登记
 */
class UriRouter(handlers: List<Route>) {

    /**
     * URI路径到它们的[Route]处理器的映射
     */
    private val handlers: Map<String, Route>

    /**
     * put overwrites an existing key, so if two routes share a path, the later one in the list
     * replaces the earlier one. In createDefault, list position therefore decides any collision.
     */
    init {
        // 通过路由的路径构建路由表
        this.handlers = buildMap { handlers.forEach { route -> put(route.path, route) } }
    }

    /**
     * 根据路径查找适当的路由处理器
     *
     * @param path 要路由的路径
     * @return 用于处理该路径的[Route]处理器，如果没有适当的处理器则返回null
     */
    fun findHandler(path: String): Route? {
        // Returns null for any path that was not registered verbatim. For example,
        // "/voice_note/tutorial/" with a trailing slash misses the "/voice_note/tutorial" entry.
        return handlers[path]
    }

    /**
     * UriRouter的工厂，用于创建用于路由的UriRouter
     */
    companion object Factory {

        /**
         * 使用默认路由创建UriRouter
         *
         * @return 一个新的UriRouter实例
         */
        fun createDefault(): UriRouter = UriRouter(
            listOf(
                MainRoute(),
                GotoRouteHandler(),
                ProjectRoute(),
                ArtifactRouteHandler(),
                VoiceNoteTaskDetailRouteHandler(),
                PathRouteHandler("/voice_note/new_recording"),
                PathRouteHandler("/real_time_record"),
                PathRouteHandler("/un_pair_device"),
                PathRouteHandler("/meeting_template_list"),
                PathRouteHandler("/meeting_template_detail"),
                PathRouteHandler("/voice_note/highlights"),
                PathRouteHandler("/voice_note/scan_single_device"),
                PathRouteHandler("/voice_note/device_info"),
                PathRouteHandler("/voice_note/device_not_found"),
                PathRouteHandler("/voice_note/ota_update"),
                PathRouteHandler("/voice_note/tutorial"),
                PathRouteHandler("/voice_note/custom_terminology"),
                PathRouteHandler("/member_level_page"),
                MessageRoute(),
                MemberPageRoute(),
                MiddlePageRoute(),
                ModelListRoute(),
                TaskCenterRouteHandler(),
                ScheduledTasksRoute(),
                ScheduledTaskDetailRoute(),
                ShareInboundRoute()
            )
        )
    }
}
